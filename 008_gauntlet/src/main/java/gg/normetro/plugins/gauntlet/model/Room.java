package gg.normetro.plugins.gauntlet.model;

import com.google.inject.Inject;

import lombok.Getter;
import lombok.ToString;
import net.runelite.api.Point;
import net.runelite.api.coords.WorldArea;
import net.runelite.api.coords.WorldPoint;
import net.unethicalite.api.entities.Players;

@ToString
public class Room
{
    /**
     * The point of the south west corner tile in this room.
     */
    @Getter
    private final WorldPoint base;
    @Getter
    private final Point indices;
    @Getter
    private boolean discovered;
    @Getter
    private GauntletDemiBoss demiBoss = null;
    private static int[] roomConstants;
    static
    {
        initConstants();
    }

    private static boolean isNotNull(Object obj)
    {
        return obj != null;
    }

    private static boolean isNull(Object obj)
    {
        return obj == null;
    }


    private static boolean isEqual(int a, int b)
    {
        return a == b;
    }

    private static boolean isNotEqual(int a, int b)
    {
        return a != b;
    }

    private static boolean isZero(int value)
    {
        return value == 0;
    }

    private static boolean isGreaterThan(int a,int b){
        return a>b;
    }

    private static boolean isAtMost(int a,int b){
        return a<=b;
    }

    private static boolean isSameReference(Object a,Object b){
        return a==b;
    }

    private static void initConstants()
    {
        roomConstants = new int[11];
        roomConstants[0]=16;
        roomConstants[1]=-1;
        roomConstants[2]=8;
        roomConstants[3]=6;
        roomConstants[4]=3;
        roomConstants[5]=1;
        roomConstants[6]=0x50^0x6c^0x3c;
        roomConstants[7]=59;
        roomConstants[8]=79;
        roomConstants[9]=97;
        roomConstants[10]=43;
    }

    @Inject
    public Room(WorldPoint base, Point indices)
    {
        this.base = base;
        this.indices = indices;
    }

    public void setDiscovered(boolean discovered)
    {
        this.discovered = discovered;
    }

    public void setDemiBoss(GauntletDemiBoss demiBoss)
    {
        this.demiBoss = demiBoss;
    }

    public void clear()
    {
        this.discovered = roomConstants[6]!=0;
        this.demiBoss = null;
    }

    public WorldArea getWorldArea()
    {
        return new WorldArea(base, base.dx(roomConstants[0]).dy(roomConstants[0]));
    }

    public WorldPoint getCenter()
    {
        return base.dx(roomConstants[2]).dy(roomConstants[2]);
    }

    public boolean isBoss()
    {
        return
                (isEqual(indices.getX(),roomConstants[4]) &&
                        !isNotEqual(indices.getY(),roomConstants[4]));
    }

    public boolean neighbours(Room room)
    {
        Point thisIndices = getIndices();
        int thisX = thisIndices.getX();
        int thisY = thisIndices.getY();

        Point otherIndices = room.getIndices();
        int otherX = otherIndices.getX();
        int otherY = otherIndices.getY();

        return (isEqual(thisX,otherX) && !isNotEqual(Math.abs(thisY-otherY),roomConstants[5])) ||
                (isEqual(thisY,otherY) && isEqual(Math.abs(thisX-otherX),roomConstants[5]))?roomConstants[5]!=0:roomConstants[6]!=0;
    }

    public int getDistanceToLocal()
    {
        return getCenter().distanceTo(Players.getLocal());
    }

    public int getDistanceToCentre()
    {
        return Math.abs(indices.getX() - roomConstants[4]) + Math.abs(indices.getY() - roomConstants[4]);
    }

    public boolean couldContainDemiBoss()
    {
        int mapX = getIndices().getX();
        int mapY = getIndices().getY();
        return
                (isZero(mapX%roomConstants[3])) && !isGreaterThan(Math.abs(mapY-roomConstants[4]),roomConstants[5])
                        ||
                        (isZero(mapY%roomConstants[3])) && isAtMost(Math.abs(mapX-roomConstants[4]),roomConstants[5])
                ?roomConstants[5]!=0:roomConstants[6]!=0;
    }

    public boolean containsPoint(WorldPoint point)
    {
        WorldPoint pointInContext = point.dx(-(point.getX() % roomConstants[0])).dy(-(point.getY() % roomConstants[0]));
        return pointInContext.equals(base);
    }

    public static Room fromWorldPoint(WorldPoint worldPoint, Point mapPosition)
    {
        WorldPoint positionInContext = worldPoint.dx(-(worldPoint.getX() % roomConstants[0])).dy(-(worldPoint.getY() % roomConstants[0]));
        return new Room(positionInContext, mapPosition);
    }

    public int getBaseX()
    {
        return base.getX();
    }

    public int getBaseY()
    {
        return base.getY();
    }

    public int getMapX()
    {
        return isNotNull(indices) ? indices.getX() : roomConstants[1];
    }

    public int getMapY()
    {
        return isNotNull(indices) ? indices.getY() :roomConstants[1];
    }

    protected boolean canEqual(final Object other)
    {
        return other instanceof Room;
    }

    @Override
    public boolean equals(final Object o)
    {
        if (isSameReference(o, this))
        {
            return roomConstants[5]!=0;
        }
        if (isZero(o instanceof Room? 1 : 0))
        {
            return roomConstants[6]!=0;
        }
        final Room other = (Room) o;
        if (isZero(other.canEqual(this)? 1 : 0))
        {
            return roomConstants[6]!=0;
        }
        if (isNotEqual(isDiscovered()? 1 : 0, other.isDiscovered()? 1 : 0))
        {
            return roomConstants[6]!=0;
        }
        final Object this$base = this.getBase();
        final Object other$base = other.getBase();
        if (isNull(this$base))
        {
            if (isNotNull(other$base))
            {
                return roomConstants[6]!=0;
            }
        }
        else if (isZero(this$base.equals(other$base)? 1 : 0))
        {
            return roomConstants[6]!=0;
        }
        final Object this$indices = this.getIndices();
        final Object other$indices = other.getIndices();
        if (isNull(this$indices))
        {
            if (isNotNull(other$indices))
            {
                return roomConstants[6]!=0;
            }
        }
        else if (isZero(this$indices.equals(other$indices)? 1 : 0))
        {
            return roomConstants[6]!=0;
        }
        final Object this$demiBoss = this.getDemiBoss();
        final Object other$demiBoss = other.getDemiBoss();
        if (isNull(this$demiBoss))
        {
            if (isNotNull(other$demiBoss))
            {
                return roomConstants[6]!=0;
            }
        }
        else if (isZero(this$demiBoss.equals(other$demiBoss)? 1 : 0))
        {
            return roomConstants[6]!=0;
        }
        return roomConstants[5]!=0;
    }

    @Override
    public int hashCode()
    {
        final int PRIME = roomConstants[7];
        int result = roomConstants[5];
        result = result * PRIME + (isDiscovered()? roomConstants[8] : roomConstants[9]);
        final Object $base = this.getBase();
        result = result * PRIME + ($base == null ? roomConstants[10] : $base.hashCode());
        final Object $indices = this.getIndices();
        result = result * PRIME + ($indices == null ? roomConstants[10] : $indices.hashCode());
        final Object $demiBoss = this.getDemiBoss();
        result = result * PRIME + ($demiBoss == null ? roomConstants[10] : $demiBoss.hashCode());
        return result;
    }
}

package gg.normetro.plugins.gauntlet.model;

import lombok.Getter;
import net.runelite.api.Point;
import net.runelite.api.coords.WorldPoint;

public class SpawnRoom extends Room
{
    @Getter
    private int fish;

    private static int[] spawnRoomConstants;

    static {
        initConstants();
    }

    public void addDroppedFish(int count)
    {
        fish += count;
    }

    public void takeDroppedFish()
    {
        fish -= spawnRoomConstants[1];
    }

    public void setDroppedFish(int count)
    {
        fish = count;
    }

    private static void initConstants()
    {
        spawnRoomConstants = new int[2];
        spawnRoomConstants[0]=16;
        spawnRoomConstants[1]=0x2a&0x1a^0xb;
    }

    public static SpawnRoom fromWorldPoint(WorldPoint point, Point mapPosition)
    {
        WorldPoint pointInContext = point.dx(-(point.getX() % spawnRoomConstants[0])).dy(-(point.getY() % spawnRoomConstants[0]));
        return new SpawnRoom(pointInContext, mapPosition);
    }

    public SpawnRoom(WorldPoint base, Point indices)
    {
        super(base, indices);
    }
}

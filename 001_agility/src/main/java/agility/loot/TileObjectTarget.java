/*
 * Describes a game object to interact with: its name, menu option, the area it sits in and an
 * optional exact point. As a Locatable it reports the point when set, otherwise the area's center,
 * and the distance helpers measure from that. findNearest searches near the point for an object
 * whose name matches within a scene distance of 3, and falls back to the nearest object of that
 * name anywhere. strict is only stored and returned in the shown code.
 */
package agility.loot;

import net.runelite.api.Locatable;
import net.runelite.api.Player;
import net.runelite.api.TileObject;
import net.runelite.api.coords.LocalPoint;
import net.runelite.api.coords.WorldArea;
import net.runelite.api.coords.WorldPoint;
import net.unethicalite.api.coords.ScenePoint;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.entities.TileObjects;
import net.unethicalite.client.Static;

public class TileObjectTarget implements Locatable {

    private final TileArea area;
    private final String name;
    private final String option;
    private final boolean strict;
    private final WorldPoint point;

    public TileObjectTarget(TileArea area, String name, String option, WorldPoint point) {
        // Both shorter constructors set strict to false. The three-argument one also leaves point
        // null, so findNearest then goes straight to the by-name search.
        this(area, name, option, false, point);
    }

    public TileObjectTarget(TileArea area, String name, String option) {
        this(area, name, option, false, null);
    }

    public TileObjectTarget(TileArea area, String name, String option, boolean strict, WorldPoint point) {
        this.area = area;
        this.name = name;
        this.option = option;
        this.strict = strict;
        this.point = point;
    }

    public WorldArea getWorldArea() {
        // Built from the area's two corners, so the area's plane handling carries over.
        return new WorldArea(area.getStart(), area.getEnd());
    }

    public LocalPoint getLocalLocation() {
        var loc = this.getWorldLocation();
        return LocalPoint.fromWorld(Static.getClient(), loc);
    }

    @Override
    public WorldPoint getWorldLocation() {
        // With an area set, this always returns a point, because getCenter never works on an empty
        // list.
        return (point != null ? point : area.getCenter());
    }

    public int distanceTo(Locatable locatable) {
        var loc = locatable.getWorldLocation();
        // A target or locatable without a location reports Integer.MAX_VALUE, so it sorts after
        // every real distance.
        return loc != null ? distanceTo(loc) : Integer.MAX_VALUE;
    }

    public int distanceTo(WorldPoint other) {
        var loc = getWorldLocation();
        return loc != null ? loc.distanceTo(other) : Integer.MAX_VALUE;
    }

    public TileObject findNearest() {
        TileObject object = null;
        var loc = getWorldLocation();
        // With point null, loc is still the area center, so neither branch runs and the final line
        // does a plain nearest-by-name lookup.
        if (loc == null) {
            object = TileObjects.getNearest(this.name);
        } else if (this.point != null) {
            object = TileObjects.getNearest(loc, this::matches);
        }

        return object != null ? object : TileObjects.getNearest(this.name);
    }

    public boolean matches(TileObject object) {
        var objectPoint = ScenePoint.fromWorld(object.getWorldLocation());
        var targetPoint = ScenePoint.fromWorld(this.point);

        // The name check is exact and case-sensitive. This calls ScenePoint.fromWorld on point, so
        // it is only meaningful when point is set, as it is on the path from findNearest.
        return targetPoint.distanceTo(objectPoint) <= 3 && object.getName().equals(this.name);
    }

    public int distanceToLocalPlayer() {
        Player localPlayer = Players.getLocal();
        // Integer.MAX_VALUE here means there is no local player, for example before login.
        return localPlayer != null
                ? distanceTo(localPlayer)
                : Integer.MAX_VALUE;
    }

    public TileArea getArea() {
        return area;
    }

    public String getName() {
        return name;
    }

    public String getOption() {
        return option;
    }

    public boolean isStrict() {
        return strict;
    }

    public WorldPoint getPoint() {
        return point;
    }

}

package agility.course;

import net.runelite.api.Locatable;
import net.runelite.api.Player;
import net.runelite.api.TileObject;
import net.runelite.api.coords.LocalPoint;
import net.runelite.api.coords.WorldPoint;
import net.unethicalite.api.coords.ScenePoint;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.entities.TileObjects;
import net.unethicalite.client.Static;

public class ObstacleTarget implements Locatable {
    private final TileArea area;
    private final String objectName;
    private final WorldPoint location;
    private final String action;
    private final boolean optional;

    public ObstacleTarget(TileArea area, String objectName, String action) {
        this(area, objectName, action, false, null);
    }

    public ObstacleTarget(TileArea area, String objectName, String action, WorldPoint location) {
        this(area, objectName, action, false, location);
    }

    public ObstacleTarget(TileArea area, String objectName, String action, boolean optional, WorldPoint location) {
        this.area = area;
        this.objectName = objectName;
        this.action = action;
        this.optional = optional;
        this.location = location;
    }

    @Override
    public WorldPoint getWorldLocation() {
        return this.location != null ? this.location : this.area.getCenter();
    }

    public LocalPoint getLocalLocation() {
        WorldPoint worldPoint = this.getWorldLocation();
        return LocalPoint.fromWorld(Static.getClient(), worldPoint);
    }

    public TileArea getArea() {
        return area;
    }

    public WorldPoint getLocation() {
        return location;
    }

    public String getObjectName() {
        return objectName;
    }

    public String getAction() {
        return action;
    }

    public boolean isOptional() {
        return optional;
    }

    /**
     * Gets the distance to another locatable.
     *
     * @param o the other locatable
     * @return the distance
     */
    public int distanceTo(Locatable o) {
        WorldPoint obj = o.getWorldLocation();
        return obj != null ? this.distanceTo(obj) : Integer.MAX_VALUE;
    }

    /**
     * Gets the distance to a {@link WorldPoint}.
     *
     * @param wp the worldpoint to get the distance to
     * @return the distance
     */
    public int distanceTo(WorldPoint wp) {
        WorldPoint p = this.getWorldLocation();
        return p != null ? p.distanceTo(wp) : Integer.MAX_VALUE;
    }

    /**
     * Gets the distance to the local players location.
     *
     * @return the distance
     */
    public int distanceToLocalPlayer() {
        Player local = Players.getLocal();
        if (local != null) {
            return this.distanceTo(local);
        }
        return Integer.MAX_VALUE;
    }

    /**
     * Check if the given {@link TileObject} lies within three scene tiles of the target location
     * and has the object name.
     *
     * @param object the object to test
     * @return whether the object matches
     */
    public boolean matches(TileObject object) {
        WorldPoint actualLocation = object.getWorldLocation();
        WorldPoint targetLocation = this.location;

        ScenePoint targetScenePoint = ScenePoint.fromWorld(targetLocation);
        ScenePoint actualScenePoint = ScenePoint.fromWorld(actualLocation);

        return targetScenePoint.distanceTo(actualScenePoint) <= 3 && object.getName().equals(this.objectName);
    }

    /**
     * Find the nearest matching object around the target location.
     * Falls back to the nearest object with the object name if none is found.
     *
     * @return the found object
     */
    public TileObject findNearest() {
        TileObject object = null;

        WorldPoint worldPoint = this.getWorldLocation();

        if (worldPoint == null) {
            object = TileObjects.getNearest(this.objectName);
        } else if (location != null) {
            object = TileObjects.getNearest(worldPoint, this::matches);
        }

        if (object == null) {
            object = TileObjects.getNearest(this.objectName);
        }
        return object;
    }
}

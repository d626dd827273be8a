/*
 * Stand-in of a world tile: not the client's code.
 */
package net.runelite.api.coords;

import lombok.Value;

import net.runelite.api.Client;
import net.runelite.api.Locatable;

@Value
public class WorldPoint {
    public static final int SCENE_SIZE = 104;

    int x;
    int y;
    int plane;

    public WorldPoint dx(int dx) {
        return new WorldPoint(x + dx, y, plane);
    }

    public WorldPoint dy(int dy) {
        return new WorldPoint(x, y + dy, plane);
    }

    /**
     * @return the larger of the x and y distances, or Integer.MAX_VALUE on another plane
     */
    public int distanceTo(WorldPoint other) {
        return other.plane != plane ? Integer.MAX_VALUE : distanceTo2D(other);
    }

    public int distanceTo(Locatable other) {
        return distanceTo(other.getWorldLocation());
    }

    public int distanceTo2D(WorldPoint other) {
        return Math.max(Math.abs(other.x - x), Math.abs(other.y - y));
    }

    /**
     * @return the straight-line distance, ignoring the plane
     */
    public float distanceToHypotenuse(WorldPoint other) {
        return (float) Math.hypot(other.x - x, other.y - y);
    }

    public boolean isInScene(Client client) {
        int sceneX = x - client.getBaseX();
        int sceneY = y - client.getBaseY();
        // Ignores the plane; RuneLite also requires the client's current plane.
        return sceneX >= 0 && sceneY >= 0 && sceneX < SCENE_SIZE && sceneY < SCENE_SIZE;
    }

    public WorldArea toWorldArea() {
        return new WorldArea(this, this);
    }

    @Override
    public String toString() {
        return "(" + x + ", " + y + ", " + plane + ")";
    }
}

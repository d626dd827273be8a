/*
 * Stand-in of a tile of the loaded scene: not the API's code.
 */
package net.unethicalite.api.coords;

import lombok.Value;

import net.runelite.api.Client;
import net.runelite.api.coords.WorldPoint;
import net.unethicalite.client.Static;

@Value
public class ScenePoint {
    int x;
    int y;
    int plane;

    public static ScenePoint fromWorld(WorldPoint point) {
        Client client = Static.getClient();
        return new ScenePoint(point.getX() - client.getBaseX(), point.getY() - client.getBaseY(), point.getPlane());
    }

    public int distanceTo(ScenePoint other) {
        return Math.max(Math.abs(other.x - x), Math.abs(other.y - y));
    }
}

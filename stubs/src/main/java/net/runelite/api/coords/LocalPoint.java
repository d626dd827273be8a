/*
 * Stand-in of a point in the loaded scene, in 1/128 tile units: not the client's code.
 */
package net.runelite.api.coords;

import lombok.Value;

import net.runelite.api.Client;

@Value
public class LocalPoint {
    int x;
    int y;

    /**
     * @return the tile's centre, or null outside the loaded scene
     */
    public static LocalPoint fromWorld(Client client, WorldPoint point) {
        if (!point.isInScene(client)) {
            return null;
        }
        return new LocalPoint((point.getX() - client.getBaseX()) * 128 + 64, (point.getY() - client.getBaseY()) * 128 + 64);
    }
}

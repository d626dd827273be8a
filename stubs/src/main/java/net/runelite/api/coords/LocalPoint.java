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

    public static LocalPoint fromWorld(Client client, WorldPoint point) {
        return new LocalPoint((point.getX() - client.getBaseX()) * 128 + 64, (point.getY() - client.getBaseY()) * 128 + 64);
    }
}

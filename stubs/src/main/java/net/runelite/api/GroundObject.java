/*
 * Stand-in of an object lying flat on its tile: not the client's code.
 */
package net.runelite.api;

import net.runelite.api.coords.WorldPoint;

public class GroundObject extends TileObject {
    public GroundObject(int id, String name, WorldPoint worldLocation, String... actions) {
        super(id, name, worldLocation, actions);
    }
}

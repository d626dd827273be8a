/*
 * Stand-in of a scene object that occupies its tile: not the client's code.
 */
package net.runelite.api;

import net.runelite.api.coords.WorldPoint;

public class GameObject extends TileObject {
    public GameObject(int id, String name, WorldPoint worldLocation, String... actions) {
        super(id, name, worldLocation, actions);
    }
}

/*
 * Stand-in of the scripting API's scene tiles: not the API's code.
 */
package net.unethicalite.api.scene;

import net.runelite.api.Tile;
import net.runelite.api.coords.WorldPoint;

public class Tiles {
    public static Tile getAt(WorldPoint point) {
        return new Tile(point);
    }
}

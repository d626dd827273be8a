/*
 * Stand-in of the client's object spawn event: not the client's code.
 */
package net.runelite.api.events;

import lombok.Value;

import net.runelite.api.GameObject;
import net.runelite.api.Tile;

@Value
public class GameObjectSpawned {
    GameObject gameObject;

    public Tile getTile() {
        return new Tile(gameObject.getWorldLocation());
    }
}

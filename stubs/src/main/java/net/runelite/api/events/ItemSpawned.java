/*
 * Stand-in of the client's ground item spawn event: not the client's code.
 */
package net.runelite.api.events;

import lombok.Value;

import net.runelite.api.TileItem;

@Value
public class ItemSpawned {
    TileItem item;
}

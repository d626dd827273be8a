/*
 * Stand-in of the client's ground item despawn event: not the client's code.
 */
package net.runelite.api.events;

import lombok.Value;

import net.runelite.api.TileItem;

@Value
public class ItemDespawned {
    TileItem item;
}

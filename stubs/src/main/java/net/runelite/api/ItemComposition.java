/*
 * Stand-in of an item's definition: not the client's code.
 */
package net.runelite.api;

import lombok.Value;

@Value
public class ItemComposition {
    String name;
}

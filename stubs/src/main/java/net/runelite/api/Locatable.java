/*
 * Stand-in of the client's locatable: not the client's code.
 */
package net.runelite.api;

import net.runelite.api.coords.WorldPoint;

public interface Locatable {
    WorldPoint getWorldLocation();
}

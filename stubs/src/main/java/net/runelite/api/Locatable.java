/*
 * Stand-in of the client's locatable: not the client's code.
 */
package net.runelite.api;

import net.runelite.api.coords.WorldPoint;

public interface Locatable {
    WorldPoint getWorldLocation();

    default int distanceTo(Locatable other) {
        return distanceTo(other.getWorldLocation());
    }

    default int distanceTo(WorldPoint point) {
        return getWorldLocation().distanceTo(point);
    }
}

/*
 * Part of the stand-in of the scripting API: the nearest-entity search its facades share.
 */
package net.unethicalite.api.entities;

import java.util.Collection;
import java.util.Comparator;
import java.util.function.Predicate;

import net.runelite.api.Locatable;
import net.runelite.api.Player;
import net.runelite.api.coords.WorldPoint;

public class Entities {
    /**
     * @return the matching entity nearest to the point, or to the local player without one
     */
    public static <T extends Locatable> T nearest(Collection<T> entities, WorldPoint from, Predicate<? super T> filter) {
        Player local = Players.getLocal();
        WorldPoint origin = from != null ? from : local != null ? local.getWorldLocation() : null;
        return entities.stream()
                .filter(filter)
                .min(Comparator.comparingInt(entity -> origin == null ? 0 : origin.distanceTo(entity.getWorldLocation())))
                .orElse(null);
    }
}

/*
 * Stand-in of the scripting API's collision map: not the API's code. Built from the client's blocked tiles.
 */
package net.unethicalite.api.movement.pathfinder;

import java.util.Set;

import net.runelite.api.coords.WorldPoint;

public class CollisionMap {
    private final Set<WorldPoint> blocked;

    public CollisionMap(Set<WorldPoint> blocked) {
        this.blocked = blocked;
    }

    /**
     * @return whether the tile cannot be entered from any side
     */
    public boolean fullBlock(WorldPoint point) {
        return blocked.contains(point);
    }
}

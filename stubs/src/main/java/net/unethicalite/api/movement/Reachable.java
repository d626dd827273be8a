/*
 * Stand-in of the scripting API's reachability checks: not the API's code.
 * The client's blocked tiles are the only obstacles.
 */
package net.unethicalite.api.movement;

import net.runelite.api.Locatable;
import net.runelite.api.coords.WorldPoint;
import net.unethicalite.client.Static;

public class Reachable {
    public static boolean isInteractable(Locatable locatable) {
        return !isObstacle(locatable.getWorldLocation());
    }

    public static boolean isObstacle(WorldPoint point) {
        return Static.getClient().getBlocked().contains(point);
    }
}

/*
 * Stand-in of the scripting API's reachability checks: not the API's code.
 * The client's blocked tiles are the only obstacles.
 */
package net.unethicalite.api.movement;

import net.runelite.api.Locatable;
import net.unethicalite.client.Static;

public class Reachable {
    public static boolean isInteractable(Locatable locatable) {
        return !Static.getClient().getBlocked().contains(locatable.getWorldLocation());
    }
}

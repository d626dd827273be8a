/*
 * Stand-in of the scripting API's NPCs: not the API's code. Reads the client's NPCs.
 */
package net.unethicalite.api.entities;

import java.util.function.Predicate;

import net.runelite.api.NPC;
import net.unethicalite.client.Static;

public class NPCs {
    public static NPC getNearest(Predicate<NPC> filter) {
        return Entities.nearest(Static.getClient().getNpcs(), null, filter);
    }
}

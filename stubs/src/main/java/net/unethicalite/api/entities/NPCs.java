/*
 * Stand-in of the scripting API's NPCs: not the API's code. Reads the client's NPCs.
 */
package net.unethicalite.api.entities;

import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import net.runelite.api.NPC;
import net.runelite.api.coords.WorldPoint;
import net.unethicalite.client.Static;

public class NPCs {
    public static NPC getNearest(Predicate<NPC> filter) {
        return getNearest(null, filter);
    }

    public static NPC getNearest(int... ids) {
        return getNearest(ids(ids));
    }

    public static NPC getNearest(WorldPoint from, Predicate<NPC> filter) {
        return Entities.nearest(Static.getClient().getNpcs(), from, filter);
    }

    public static List<NPC> getAll(Predicate<NPC> filter) {
        return Static.getClient().getNpcs().stream().filter(filter).collect(Collectors.toList());
    }

    public static List<NPC> getAll(int... ids) {
        return getAll(ids(ids));
    }

    private static Predicate<NPC> ids(int... ids) {
        return npc -> Arrays.stream(ids).anyMatch(id -> id == npc.getId());
    }
}

/*
 * Stand-in of the scripting API's spell casting: not the API's code. A cast is recorded only.
 */
package net.unethicalite.api.magic;

import net.runelite.api.Item;
import net.unethicalite.client.Static;

public class Magic {
    public static void cast(Spell spell) {
        Static.getClient().record("cast", null, spell);
    }

    public static void cast(Spell spell, Item target) {
        Static.getClient().record("cast", target, spell);
    }
}

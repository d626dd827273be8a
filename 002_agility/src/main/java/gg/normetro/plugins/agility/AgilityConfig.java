package gg.normetro.plugins.agility;

import agility.course.AgilityCourse;

import net.runelite.client.config.Config;

/**
 * The tests set each option under its method name, for example "markLootAmount". The default
 * applies until that happens.
 */
public interface AgilityConfig extends Config {
    /**
     * Run the highest course the Agility level allows instead of the chosen one.
     */
    default boolean progressive() {
        return false;
    }

    default AgilityCourse course() {
        return AgilityCourse.GNOME_STRONGHOLD;
    }

    /**
     * On the Seers' Village course, teleport back to the start with Camelot Teleport.
     */
    default boolean seersTeleport() {
        return false;
    }

    /**
     * On Ardougne and Pollnivneach, leave marks of grace until a pile holds this many.
     */
    default int markLootAmount() {
        // With 1, every mark is taken at once. With 3, a pile of 2 is left and a pile of 3 is
        // looted.
        return 1;
    }

    /**
     * Cast Magic Imbue while running.
     */
    default boolean imbue() {
        return false;
    }

    /**
     * Cast alchemy while running.
     */
    default boolean alch() {
        return false;
    }

    /**
     * Ids of the items to alch; empty alchs the first noted item.
     */
    default String alchIds() {
        return "";
    }
}

/*
 * Stand-in of the client's NPC definition: not the client's code.
 */
package net.runelite.rs.api;

import net.runelite.api.NPCComposition;

public class RSNPCComposition implements NPCComposition {
    private final int[] overheadIcons;

    /**
     * @param overheadIcons indices into the head icons
     */
    public RSNPCComposition(int... overheadIcons) {
        this.overheadIcons = overheadIcons;
    }

    public int[] getRsOverheadIcons() {
        return overheadIcons;
    }
}

/*
 * Stand-in of the client's widget ids: not the client's code; the ids are the stand-in's own.
 */
package net.runelite.api.widgets;

import lombok.Getter;

@Getter
public enum WidgetInfo {
    SPELL_CAMELOT_TELEPORT(218, 1),
    SPELL_LOW_LEVEL_ALCHEMY(218, 2),
    SPELL_HIGH_LEVEL_ALCHEMY(218, 3),
    MINIMAP_TOGGLE_RUN_ORB(160, 1),
    GAUNTLET_TIMER_CONTAINER(637, 1),
    PRAYER_STEEL_SKIN(541, 1),
    PRAYER_EAGLE_EYE(541, 2),
    PRAYER_MYSTIC_MIGHT(541, 3),
    PRAYER_PROTECT_FROM_MAGIC(541, 4),
    PRAYER_PROTECT_FROM_MISSILES(541, 5),
    PRAYER_PROTECT_FROM_MELEE(541, 6),
    PRAYER_REDEMPTION(541, 7),
    PRAYER_PIETY(541, 8),
    PRAYER_RIGOUR(541, 9),
    PRAYER_AUGURY(541, 10);

    private final int groupId;
    private final int childId;

    WidgetInfo(int groupId, int childId) {
        this.groupId = groupId;
        this.childId = childId;
    }
}

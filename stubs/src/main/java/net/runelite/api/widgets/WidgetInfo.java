/*
 * Stand-in of the client's widget ids: not the client's code; the ids are the stand-in's own.
 */
package net.runelite.api.widgets;

import lombok.Getter;

@Getter
public enum WidgetInfo {
    SPELL_CAMELOT_TELEPORT(218, 1),
    SPELL_LOW_LEVEL_ALCHEMY(218, 2),
    SPELL_HIGH_LEVEL_ALCHEMY(218, 3);

    private final int groupId;
    private final int childId;

    WidgetInfo(int groupId, int childId) {
        this.groupId = groupId;
        this.childId = childId;
    }
}

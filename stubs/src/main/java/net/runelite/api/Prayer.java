/*
 * Stand-in of the client's prayers: not the client's code.
 */
package net.runelite.api;

import lombok.Getter;

import net.runelite.api.widgets.WidgetInfo;

@Getter
public enum Prayer {
    /**
     * This stub defines ten prayers; the client's enum covers every prayer.
     */
    STEEL_SKIN(WidgetInfo.PRAYER_STEEL_SKIN),
    EAGLE_EYE(WidgetInfo.PRAYER_EAGLE_EYE),
    MYSTIC_MIGHT(WidgetInfo.PRAYER_MYSTIC_MIGHT),
    PROTECT_FROM_MAGIC(WidgetInfo.PRAYER_PROTECT_FROM_MAGIC),
    PROTECT_FROM_MISSILES(WidgetInfo.PRAYER_PROTECT_FROM_MISSILES),
    PROTECT_FROM_MELEE(WidgetInfo.PRAYER_PROTECT_FROM_MELEE),
    REDEMPTION(WidgetInfo.PRAYER_REDEMPTION),
    PIETY(WidgetInfo.PRAYER_PIETY),
    RIGOUR(WidgetInfo.PRAYER_RIGOUR),
    AUGURY(WidgetInfo.PRAYER_AUGURY);

    private final WidgetInfo widgetInfo;

    Prayer(WidgetInfo widgetInfo) {
        this.widgetInfo = widgetInfo;
    }
}

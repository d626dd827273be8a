/*
 * Stand-in of the client's overlay positions: not the client's code.
 */
package net.runelite.client.ui.overlay;

public enum OverlayPosition {
    DYNAMIC,
    TOP_LEFT,
    BOTTOM_LEFT
}

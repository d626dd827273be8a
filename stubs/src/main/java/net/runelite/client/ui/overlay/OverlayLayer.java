/*
 * Stand-in of the client's overlay layers: not the client's code.
 */
package net.runelite.client.ui.overlay;

public enum OverlayLayer {
    ABOVE_SCENE,
    ABOVE_WIDGETS
}

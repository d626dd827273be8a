/*
 * Stand-in of the client's overlay priorities: not the client's code.
 */
package net.runelite.client.ui.overlay;

public enum OverlayPriority {
    LOW,
    HIGH
}

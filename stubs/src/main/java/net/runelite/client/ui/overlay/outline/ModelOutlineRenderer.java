/*
 * Stand-in of the client's model outline renderer: not the client's code. The stand-in has no
 * models to outline, so drawing does nothing.
 */
package net.runelite.client.ui.overlay.outline;

import java.awt.Color;

import net.runelite.api.GameObject;

public class ModelOutlineRenderer {
    public void drawOutline(GameObject object, int width, Color color, int feather) {
    }
}

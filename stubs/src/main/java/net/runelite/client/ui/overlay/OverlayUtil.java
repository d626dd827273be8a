/*
 * Stand-in of the client's overlay drawing helpers: not the client's code.
 */
package net.runelite.client.ui.overlay;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Polygon;

public class OverlayUtil {
    public static void renderPolygon(Graphics2D graphics, Polygon polygon, Color color) {
        graphics.setColor(color);
        // Draws only the outline; RuneLite also fills it translucent with a wider stroke.
        graphics.draw(polygon);
    }
}

/*
 * Stand-in of the client's overlay: not the client's code.
 */
package net.runelite.client.ui.overlay;

import java.awt.Dimension;
import java.awt.Graphics2D;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public abstract class Overlay {
    private OverlayPosition position = OverlayPosition.TOP_LEFT;
    private OverlayPriority priority = OverlayPriority.LOW;
    private OverlayLayer layer = OverlayLayer.ABOVE_WIDGETS;

    public abstract Dimension render(Graphics2D graphics);
}

/*
 * Stand-in of the client's panel overlay: not the client's code.
 * Each frame draws the panel's title and lines, keeps their text, and clears them.
 */
package net.runelite.client.ui.overlay;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.util.List;

import net.runelite.client.ui.overlay.components.PanelComponent;

public abstract class OverlayPanel extends Overlay {
    protected final PanelComponent panelComponent = new PanelComponent();
    private List<String> lines = List.of();

    @Override
    public Dimension render(Graphics2D graphics) {
        Dimension dimension = panelComponent.render(graphics);
        lines = panelComponent.getLines();
        panelComponent.getChildren().clear();
        return dimension;
    }

    /**
     * @return the text drawn by the last frame, one entry per title or line
     */
    public List<String> getLines() {
        return lines;
    }
}

/*
 * Stand-in of the client's panel: not the client's code. Draws one text row per child.
 */
package net.runelite.client.ui.overlay.components;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

public class PanelComponent {
    private static final int ROW_HEIGHT = 16;

    @Getter
    private final List<LayoutableRenderableEntity> children = new ArrayList<>();

    @Setter
    private Dimension preferredSize = new Dimension(129, 0);

    /**
     * Space left around the rows.
     */
    @Setter
    private Rectangle border = new Rectangle(4, 4, 4, 4);

    /**
     * Rows here are a fixed 16 pixels of plain text; the client's panel measures children and
     * paints a background.
     */
    public Dimension render(Graphics2D graphics) {
        int y = border.y;
        for (LayoutableRenderableEntity child : children) {
            y += ROW_HEIGHT;
            graphics.drawString(String.valueOf(child.getText()), border.x, y);
        }
        return new Dimension(preferredSize.width, Math.max(preferredSize.height, y + border.height));
    }

    public List<String> getLines() {
        List<String> lines = new ArrayList<>();
        children.forEach(child -> lines.add(child.getText()));
        return lines;
    }
}

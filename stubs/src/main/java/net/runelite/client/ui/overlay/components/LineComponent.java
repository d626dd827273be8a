/*
 * Stand-in of the client's panel line: not the client's code.
 */
package net.runelite.client.ui.overlay.components;

import lombok.Builder;

@Builder
public class LineComponent implements LayoutableRenderableEntity {
    private final String left;
    private final String right;

    @Override
    public String getText() {
        return left + ": " + right;
    }
}

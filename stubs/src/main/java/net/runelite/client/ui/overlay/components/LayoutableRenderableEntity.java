/*
 * Stand-in of the client's panel child: not the client's code.
 */
package net.runelite.client.ui.overlay.components;

public interface LayoutableRenderableEntity {
    /**
     * @return the text this child draws
     */
    String getText();
}

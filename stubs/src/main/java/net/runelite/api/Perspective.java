/*
 * Stand-in of the client's projection onto the canvas: not the client's code. It is not a renderer:
 * the scene is drawn straight from above, one tile to TILE_SIZE pixels, north up.
 */
package net.runelite.api;

import java.awt.Polygon;
import java.util.List;

import net.runelite.api.coords.LocalPoint;
import net.runelite.api.coords.WorldPoint;

public class Perspective {
    private static final int TILE_SIZE = 8;
    private static final int LOCAL_TILE_SIZE = 128;

    public static Polygon getCanvasTilePoly(Client client, LocalPoint point) {
        int x = (point.getX() - LOCAL_TILE_SIZE / 2) / LOCAL_TILE_SIZE;
        int y = (point.getY() - LOCAL_TILE_SIZE / 2) / LOCAL_TILE_SIZE;
        return rectangle(x, y, x + 1, y + 1);
    }

    /**
     * @return the outline of the rectangle between two corner tiles of the loaded scene
     */
    public static List<Polygon> getLinePolyList(Client client, WorldPoint from, WorldPoint to) {
        int x1 = Math.min(from.getX(), to.getX()) - client.getBaseX();
        int y1 = Math.min(from.getY(), to.getY()) - client.getBaseY();
        int x2 = Math.max(from.getX(), to.getX()) - client.getBaseX() + 1;
        int y2 = Math.max(from.getY(), to.getY()) - client.getBaseY() + 1;
        return List.of(rectangle(x1, y1, x2, y2));
    }

    private static Polygon rectangle(int x1, int y1, int x2, int y2) {
        int top = WorldPoint.SCENE_SIZE * TILE_SIZE;
        return new Polygon(
                new int[]{x1 * TILE_SIZE, x2 * TILE_SIZE, x2 * TILE_SIZE, x1 * TILE_SIZE},
                new int[]{top - y1 * TILE_SIZE, top - y1 * TILE_SIZE, top - y2 * TILE_SIZE, top - y2 * TILE_SIZE},
                4);
    }
}

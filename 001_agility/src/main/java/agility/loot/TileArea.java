/*
 * Models an inclusive rectangle of world tiles on one plane, given by two corners in any order.
 * The constructor chain turns coordinates into corner points and expands them once into a list of
 * every tile. contains, getCenter and the size getters all work from that list or from the
 * corners.
 */
package agility.loot;

import java.util.ArrayList;
import java.util.List;

import net.runelite.api.Locatable;
import net.runelite.api.coords.WorldPoint;

public class TileArea {

    private final List<WorldPoint> tiles;
    private final WorldPoint start;
    private final WorldPoint end;
    private final int plane;

    public TileArea(int startX, int startY, int endX, int endY) {
        this(startX, startY, endX, endY, 0);
    }

    public TileArea(int startX, int startY, int endX, int endY, int plane) {
        this(new WorldPoint(startX, startY, plane), new WorldPoint(endX, endY, plane), plane);
    }

    public TileArea(WorldPoint start, WorldPoint end) {
        // The plane comes from start, and end's plane is ignored.
        this(start, end, start.getPlane());
    }

    public TileArea(WorldPoint start, WorldPoint end, int plane) {
        this.start = start;
        this.end = end;
        this.plane = plane;
        this.tiles = new ArrayList<>();

        // Every tile of the rectangle, column by column, each column from top to bottom.
        var startX = getStart().getX();
        var startY = getStart().getY();
        var endX = getEnd().getX();
        var endY = getEnd().getY();

        // For example, corners (10,5) and (11,6) give (10,6), (10,5), (11,6), (11,5). The loops
        // always run at least once, so the list is never empty.
        for (var x = Math.min(startX, endX); x <= Math.max(startX, endX); x++) {
            for (var y = Math.max(startY, endY); y >= Math.min(startY, endY); y--) {
                this.tiles.add(new WorldPoint(x, y, plane));
            }
        }
    }

    public boolean contains(Locatable locatable) {
        for (var tile : getTiles()) {
            // WorldPoint equality includes the plane, so the same x and y on another plane is not
            // contained. This is a linear scan.
            if (locatable.getWorldLocation().equals(tile))
                return true;
        }
        return false;
    }

    public int getPlane() {
        return this.plane;
    }

    public int getHeight() {
        // Inclusive count. For example, y from 5 to 7 gives 7 + 1 - 5 = 3.
        return Math.max(getStart().getY(), getEnd().getY()) + 1 - Math.min(getStart().getY(), getEnd().getY());
    }

    public int getWidth() {
        return Math.max(getStart().getX(), getEnd().getX()) + 1 - Math.min(getStart().getX(), getEnd().getX());
    }

    public WorldPoint getCenter() {
        List<WorldPoint> tiles = getTiles();

        int xTotal = 0, yTotal = 0;
        for (WorldPoint tile : tiles) {
            xTotal += tile.getX();
            yTotal += tile.getY();
        }

        // Integer division truncates. For example, x values 10, 10, 11, 11 give 42 / 4 = 10. The
        // list is never empty, so there is no division by zero.
        int x = xTotal / tiles.size();
        int y = yTotal / tiles.size();

        return new WorldPoint(x, y, getPlane());
    }

    public WorldPoint getStart() {
        return start;
    }

    public WorldPoint getEnd() {
        return end;
    }

    public List<WorldPoint> getTiles() {
        // The live internal list is returned, so changes to it alter contains and getCenter.
        return tiles;
    }

}

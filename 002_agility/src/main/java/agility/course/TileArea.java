package agility.course;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.runelite.api.Locatable;
import net.runelite.api.coords.WorldPoint;

public class TileArea {
    private final WorldPoint corner1;
    private final WorldPoint corner2;
    private final int plane;

    private final List<WorldPoint> tiles;

    public TileArea(int x1, int y1, int x2, int y2) {
        this(x1, y1, x2, y2, 0);
    }

    public TileArea(int x1, int y1, int x2, int y2, int plane) {
        this(new WorldPoint(x1, y1, plane), new WorldPoint(x2, y2, plane), plane);
    }

    public TileArea(WorldPoint corner1, WorldPoint corner2) {
        this(corner1, corner2, corner1.getPlane());
    }

    public TileArea(WorldPoint corner1, WorldPoint corner2, int plane) {
        this.corner1 = corner1;
        this.corner2 = corner2;
        this.plane = plane;

        this.tiles = new ArrayList<>();

        int x1 = corner1.getX();
        int y1 = corner1.getY();

        int x2 = corner2.getX();
        int y2 = corner2.getY();

        for (int x = Math.min(x1, x2); x <= Math.max(x1, x2); x++) {
            for (int y = Math.max(y1, y2); y >= Math.min(y1, y2); y--) {
                this.tiles.add(new WorldPoint(x, y, plane));
            }
        }
    }

    // Average of all tile coordinates, on this area's plane
    public WorldPoint getCenter() {
        List<WorldPoint> tiles = this.getTiles();

        int sumX = 0;
        int sumY = 0;

        for (WorldPoint tile : tiles) {
            sumX += tile.getX();
            sumY += tile.getY();
        }

        int centerX = sumX / tiles.size();
        int centerY = sumY / tiles.size();

        return new WorldPoint(centerX, centerY, this.getPlane());
    }

    public WorldPoint getCorner1() {
        return this.corner1;
    }

    public WorldPoint getCorner2() {
        return this.corner2;
    }

    public int getPlane() {
        return this.plane;
    }

    public List<WorldPoint> getTiles() {
        return this.tiles;
    }

    public boolean contains(Locatable locatable) {
        for (WorldPoint point : this.getTiles()) {
            if (locatable.getWorldLocation().equals(point)) {
                return true;
            }
        }
        return false;
    }

    public int getWidth() {
        return Math.max(this.getCorner1().getX(), this.getCorner2().getX()) + 1 - Math.min(this.getCorner1().getX(), this.getCorner2().getX());
    }

    public int getHeight() {
        return Math.max(this.getCorner1().getY(), this.getCorner2().getY()) + 1 - Math.min(this.getCorner1().getY(), this.getCorner2().getY());
    }
}

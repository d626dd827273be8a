package gg.normetro.plugins.agility.data;

import java.util.ArrayList;
import java.util.List;

import net.runelite.api.Locatable;
import net.runelite.api.coords.WorldPoint;

/**
 * A rectangular area.
 */
public class Area {

    private final int floorLevel;

    /**
     * Get the plane.
     *
     * @return the plane
     */
    public int getFloorLevel() {
        return floorLevel;
    }

    private final WorldPoint start;

    /**
     * Get the {@link WorldPoint} that represents the start point.
     *
     * @return the start
     */
    public WorldPoint getStart() {
        return start;
    }

    private final WorldPoint end;

    /**
     * Get the {@link WorldPoint} that represents the end point.
     *
     * @return the end
     */
    public WorldPoint getEnd() {
        return end;
    }

    private final List<WorldPoint> points;

    /**
     * Get all points that make up this area.
     *
     * @return all points
     */
    public List<WorldPoint> getPoints() {
        return points;
    }

    public Area(final WorldPoint start, final WorldPoint end, final int floorLevel) {
        this.start = start;
        this.end = end;
        this.floorLevel = floorLevel;
        points = new ArrayList<>();

        int x1 = getStart().getX();
        int y1 = getStart().getY();
        int x2 = getEnd().getX();
        int y2 = getEnd().getY();

        for (int x = Math.min(x1, x2); x <= Math.max(x1, x2); x++) {
            for (int y = Math.max(y1, y2); y >= Math.min(y1, y2); y--) {
                points.add(new WorldPoint(x, y, floorLevel));
            }
        }
    }

    public Area(final WorldPoint start, final WorldPoint end) {
        this(start, end, 0);
    }

    public Area(final int startX, final int startY, final int endX, final int endY, final int floor) {
        this(new WorldPoint(startX, startY, floor), new WorldPoint(endX, endY, floor), floor);
    }

    public Area(final int x1, final int y1, final int x2, final int y2) {
        this(x1, y1, x2, y2, 0);
    }

    public int getHeight() {
        return (Math.max(getStart().getY(), getEnd().getY()) + 1) - Math.min(getStart().getY(), getEnd().getY());
    }

    public int getWidth() {
        return (Math.max(getStart().getX(), getEnd().getX()) + 1) - Math.min(getStart().getX(), getEnd().getX());
    }

    public boolean contains(final Locatable locatable) {
        for (WorldPoint point : getPoints()) {
            if (locatable.getWorldLocation().equals(point)) {
                return true;
            }
        }

        return false;
    }

    public WorldPoint getCenter() {
        List<WorldPoint> areaPoints = getPoints();

        int sumX = 0;
        int sumY = 0;

        for (WorldPoint point : areaPoints) {
            sumX += point.getX();
            sumY += point.getY();
        }

        int centerX = sumX / areaPoints.size();
        int centerY = sumY / areaPoints.size();

        return new WorldPoint(centerX, centerY, getFloorLevel());
    }

}

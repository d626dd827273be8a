/*
 * Stand-in of a rectangle of world tiles: not the client's code.
 * Line of sight is blocked only by the client's blocked tiles.
 */
package net.runelite.api.coords;

import java.util.ArrayList;
import java.util.List;

import net.runelite.api.Client;

public class WorldArea {
    private final int x;
    private final int y;
    private final int width;
    private final int height;
    private final int plane;

    /**
     * @param southWest the south-west corner, whose plane the area takes
     * @param northEast the north-east corner, included
     */
    public WorldArea(WorldPoint southWest, WorldPoint northEast) {
        this(southWest.getX(), southWest.getY(), northEast.getX() - southWest.getX() + 1,
                northEast.getY() - southWest.getY() + 1, southWest.getPlane());
    }

    public WorldArea(int x, int y, int width, int height, int plane) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.plane = plane;
    }

    public WorldPoint getCenter() {
        return new WorldPoint(x + (width - 1) / 2, y + (height - 1) / 2, plane);
    }

    public boolean contains(WorldPoint point) {
        return point.getPlane() == plane && point.getX() >= x && point.getY() >= y
                && point.getX() < x + width && point.getY() < y + height;
    }

    public List<WorldPoint> toWorldPointList() {
        List<WorldPoint> points = new ArrayList<>();
        for (int i = 0; i < width; i++) {
            for (int j = 0; j < height; j++) {
                points.add(new WorldPoint(x + i, y + j, plane));
            }
        }
        return points;
    }

    /**
     * @return the distance from the nearest tile of the area, or Integer.MAX_VALUE on another plane
     */
    public int distanceTo(WorldPoint point) {
        int nearestX = Math.max(x, Math.min(point.getX(), x + width - 1));
        int nearestY = Math.max(y, Math.min(point.getY(), y + height - 1));
        return new WorldPoint(nearestX, nearestY, plane).distanceTo(point);
    }

    public boolean hasLineOfSightTo(Client client, WorldPoint point) {
        return hasLineOfSightTo(client, point.toWorldArea());
    }

    /**
     * @return whether the areas share a plane and no blocked tile lies on the line between their centres
     */
    public boolean hasLineOfSightTo(Client client, WorldArea other) {
        if (other.plane != plane) {
            return false;
        }
        WorldPoint from = getCenter();
        WorldPoint to = other.getCenter();
        int steps = from.distanceTo2D(to);
        for (int step = 1; step < steps; step++) {
            int tileX = from.getX() + Math.round((float) (to.getX() - from.getX()) * step / steps);
            int tileY = from.getY() + Math.round((float) (to.getY() - from.getY()) * step / steps);
            if (client.getBlocked().contains(new WorldPoint(tileX, tileY, plane))) {
                return false;
            }
        }
        return true;
    }
}

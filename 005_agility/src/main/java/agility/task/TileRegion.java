package agility.task;

import java.util.ArrayList;
import java.util.List;

import net.runelite.api.Locatable;
import net.runelite.api.coords.WorldPoint;

/**
 * Keep a list of tiles, the first tile being the top left corner of the region and the last tile being the bottom
 * right corner.
 */
public class TileRegion {
  private final WorldPoint start;
  private final WorldPoint end;
  private final List<WorldPoint> points;
  private final int plane;

  public TileRegion(int x1, int y1, int x2, int y2) {
    this(x1, y1, x2, y2, 0);
  }

  public TileRegion(WorldPoint start, WorldPoint end) {
    this(start, end, 0);
  }

  public TileRegion(int x1, int y1, int x2, int y2, int plane) {
    this(new WorldPoint(x1, y1, plane), new WorldPoint(x2, y2, plane), plane);
  }

  public TileRegion(WorldPoint start, WorldPoint end, int plane) {
    this.start = start;
    this.end = end;
    this.plane = plane;
    this.points = new ArrayList<WorldPoint>();
    int startX = this.getStart().getX();
    int startY = this.getStart().getY();
    int endX = this.getEnd().getX();
    int endY = this.getEnd().getY();

    for(int x = Math.min(startX, endX); isAtMost(x, Math.max(startX, endX)); ++x) {
      for(int y = Math.max(startY, endY); isAtLeast(y, Math.min(startY, endY)); --y) {
        this.points.add(new WorldPoint(x, y, plane));
        "".length();
        if ("  ".length() <= " ".length()) {
          throw null;
        }
      }

      "".length();
      if (-" ".length() > 0) {
        throw null;
      }
    }

  }

  private static boolean isAtLeast(int a, int b) {
    return a >= b;
  }

  private static boolean isAtMost(int a, int b) {
    return a <= b;
  }

  public WorldPoint getCenter() {
    List<WorldPoint> points = this.getPoints();
    int sumX = 0;
    int sumY = 0;

    for(WorldPoint point : points) {
      sumX += point.getX();
      sumY += point.getY();
      "".length();
      if (("  ".length() & ~"  ".length()) != 0) {
        throw null;
      }
    }

    int centerX = sumX / points.size();
    int centerY = sumY / points.size();
    return new WorldPoint(centerX, centerY, this.getPlane());
  }

  public int getWidth() {
    return Math.max(this.getStart().getX(), this.getEnd().getX()) + 1 - Math.min(this.getStart().getX(),
      this.getEnd().getX());
  }

  public int getHeight() {
    return Math.max(this.getStart().getY(), this.getEnd().getY()) + 1 - Math.min(this.getStart().getY(),
      this.getEnd().getY());
  }

  public boolean contains(Locatable locatable) {
    for(WorldPoint worldPoint : this.getPoints()) {
      if (isNonZero(locatable.getWorldLocation().equals(worldPoint) ? 1 : 0)) {
        return (105 + 53 - 4 + 101 & 154 + 111 - 170 + 100 ^ 33 + 162 - 148 + 120) != 0;
      }

      "".length();
      if (((0x92 ^ 0x86) & ~(0x88 ^ 0x9c)) == -" ".length()) {
        return ((0xd1 ^ 0xc2) & ~(0x94 ^ 0x87)) != 0;
      }
    }

    return false;
  }

  private static boolean isNonZero(int a) {
    return a != 0;
  }

  public int getPlane() {
    return this.plane;
  }

  public List<WorldPoint> getPoints() {
    return this.points;
  }

  public WorldPoint getStart() {
    return this.start;
  }

  public WorldPoint getEnd() {
    return this.end;
  }
}

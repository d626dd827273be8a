package agility.task;

import net.runelite.api.Locatable;
import net.runelite.api.Player;
import net.runelite.api.TileObject;
import net.runelite.api.coords.LocalPoint;
import net.runelite.api.coords.WorldArea;
import net.runelite.api.coords.WorldPoint;
import net.unethicalite.api.coords.ScenePoint;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.entities.TileObjects;
import net.unethicalite.client.Static;

/**
 * A named scene object inside a tile region, optionally pinned to a fixed location.
 */
public class ObjectTarget implements Locatable {
  private final TileRegion region;
  private final String objectName;
  private final String description;
  private final boolean strict;
  private final WorldPoint location;

  public ObjectTarget(TileRegion region, String objectName, String description) {
    this(region, objectName, description, false, null);
  }

  public ObjectTarget(TileRegion region, String objectName, String description, WorldPoint staticLocation) {
    this(region, objectName, description, false, staticLocation);
  }

  public ObjectTarget(TileRegion region, String objectName, String description, boolean strict,
    WorldPoint staticLocation) {
    this.region = region;
    this.objectName = objectName;
    this.description = description;
    this.strict = strict;
    this.location = staticLocation;
  }

  public TileObject findNearestObject() {
    TileObject object = null;
    WorldPoint worldLocation = this.getWorldLocation();
    if (isNull(worldLocation)) {
      object = TileObjects.getNearest(new String[]{this.objectName});
      "".length();
      if (" ".length() < 0) {
        throw null;
      }
    } else if (isNonNull(this.location)) {
      object = TileObjects.getNearest(worldLocation, this::matches);
    }

    return isNonNull(object) ? object : TileObjects.getNearest(new String[]{this.objectName});
  }

  public boolean matches(TileObject obj) {
    return isAtMost(ScenePoint.fromWorld(this.location).distanceTo(ScenePoint.fromWorld(obj.getWorldLocation())), 3)
      && isNonZero(obj.getName().equals(this.objectName) ? 1 : 0);
  }

  private static boolean isNonZero(int a) {
    return a != 0;
  }

  private static boolean isAtMost(int a, int b) {
    return a <= b;
  }

  private static boolean isNull(Object a) {
    return a == null;
  }

  private static boolean isNonNull(Object a) {
    return a != null;
  }

  public String getObjectName() {
    return this.objectName;
  }

  public TileRegion getRegion() {
    return this.region;
  }

  public boolean isStrict() {
    return this.strict;
  }

  public String getDescription() {
    return this.description;
  }

  public WorldPoint getLocation() {
    return this.location;
  }

  public LocalPoint getLocalLocation() {
    WorldPoint worldLocation = this.getWorldLocation();
    return LocalPoint.fromWorld(Static.getClient(), worldLocation);
  }

  public int distanceTo(WorldPoint other) {
    WorldPoint worldLocation = this.getWorldLocation();
    return isNonNull(worldLocation) ? worldLocation.distanceTo(other) : -" ".length() & Integer.MAX_VALUE;
  }

  public int distanceToLocalPlayer() {
    Player local = Players.getLocal();
    return isNonNull(local) ? this.distanceTo(local) : -" ".length() & Integer.MAX_VALUE;
  }

  public WorldArea getWorldArea() {
    return new WorldArea(this.region.getStart(), this.region.getEnd());
  }

  @Override
  public WorldPoint getWorldLocation() {
    return isNonNull(this.location) ? this.location : this.region.getCenter();
  }

  @Override
  public int distanceTo(Locatable loc) {
    WorldPoint worldLocation = loc.getWorldLocation();
    return isNonNull(worldLocation) ? this.distanceTo(worldLocation) : -" ".length() & Integer.MAX_VALUE;
  }
}

package gg.normetro.plugins.agility.data;

import lombok.Getter;

import net.runelite.api.Client;
import net.runelite.api.Locatable;
import net.runelite.api.Player;
import net.runelite.api.TileObject;
import net.runelite.api.coords.LocalPoint;
import net.runelite.api.coords.WorldPoint;
import net.unethicalite.api.coords.ScenePoint;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.entities.TileObjects;
import net.unethicalite.client.Static;

public class Obstacle implements Locatable {

    @Getter
    private final Area area;

    @Getter
    private final String name;

    @Getter
    private final String action;

    @Getter
    private final boolean npc;

    @Getter
    private final WorldPoint point;

    public Obstacle(Area area, String name, String action) {
        this(area, name, action, false, null);
    }

    public Obstacle(Area area, String name, String action, WorldPoint point) {
        this(area, name, action, false, point);
    }

    public Obstacle(Area area, String name, String action, boolean npc, WorldPoint point) {
        this.area = area;
        this.name = name;
        this.action = action;
        this.npc = npc;
        this.point = point;
    }

    public TileObject getObject() {
        TileObject result = null;

        final WorldPoint wp = getWorldLocation();

        if (wp == null) {
            result = TileObjects.getNearest(name);
        } else {
            if (point != null) {
                result = TileObjects.getNearest(wp, this::matches);
            }
        }

        return result != null ? result : TileObjects.getNearest(name);
    }

    @Override
    public WorldPoint getWorldLocation() {
        return point != null ? point : area.getCenter();
    }

    public int distance() {
        final Player self = Players.getLocal();
        return self != null ? distanceTo(self) : Integer.MAX_VALUE;
    }

    public int distanceTo(WorldPoint worldPoint) {
        final WorldPoint wp = getWorldLocation();
        return wp != null ? wp.distanceTo(worldPoint) : Integer.MAX_VALUE;
    }

    public int distanceTo(Locatable other) {
        final WorldPoint wp = other.getWorldLocation();
        return wp != null ? distanceTo(wp) : Integer.MAX_VALUE;
    }

    public LocalPoint getLocalLocation() {
        final WorldPoint wp = getWorldLocation();
        final Client client = Static.getClient();
        return LocalPoint.fromWorld(client, wp);
    }

    public boolean matches(TileObject to) {
        final ScenePoint sp = ScenePoint.fromWorld(point);
        final ScenePoint toScene = ScenePoint.fromWorld(to.getWorldLocation());
        return sp.distanceTo(toScene) <= 3 && to.getName().equals(name);
    }

}

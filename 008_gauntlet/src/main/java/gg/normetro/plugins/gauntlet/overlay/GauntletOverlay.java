package gg.normetro.plugins.gauntlet.overlay;

import com.google.inject.Inject;

import gg.normetro.plugins.gauntlet.manager.GauntletManager;
import gg.normetro.plugins.gauntlet.model.ExplorationStage;
import gg.normetro.plugins.gauntlet.model.GauntletConstants;
import gg.normetro.plugins.gauntlet.model.GauntletMap;
import gg.normetro.plugins.gauntlet.model.Room;
import gg.normetro.plugins.gauntlet.tasks.boss.AttackBossTask;
import gg.normetro.plugins.gauntlet.tasks.boss.AvoidDangerTask;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.util.Iterator;
import java.util.List;

import net.runelite.api.Client;
import net.runelite.api.GameObject;
import net.runelite.api.GameState;
import net.runelite.api.Perspective;
import net.runelite.api.Player;
import net.runelite.api.coords.LocalPoint;
import net.runelite.api.coords.WorldPoint;
import net.runelite.client.ui.overlay.Overlay;
import net.runelite.client.ui.overlay.OverlayLayer;
import net.runelite.client.ui.overlay.OverlayPosition;
import net.runelite.client.ui.overlay.OverlayUtil;
import net.runelite.client.ui.overlay.outline.ModelOutlineRenderer;
import net.unethicalite.api.game.Game;

/**
 * Debug overlay drawn above the scene. It draws room outlines, the current path, the harvest
 * target and, when a varbit matches, the tiles from the danger task.
 */
public class GauntletOverlay extends Overlay {

    private final GauntletManager gauntletManager;
    private final Client client;
    private final AttackBossTask attackBossTask;
    private final AvoidDangerTask dangerTask;
    private final ModelOutlineRenderer modelOutlineRenderer;

    // [0] is the varbit checked before drawing danger tiles; the rest are offsets, widths and loop starts
    private static int[] constants;

    @Inject
    public GauntletOverlay(GauntletManager gauntletManager, Client client, AvoidDangerTask dangerTask, AttackBossTask attackBossTask, ModelOutlineRenderer modelOutlineRenderer) {
        this.gauntletManager = gauntletManager;
        this.client = client;
        this.modelOutlineRenderer = modelOutlineRenderer;

        setLayer(OverlayLayer.ABOVE_SCENE);
        setPosition(OverlayPosition.DYNAMIC);

        this.dangerTask = dangerTask;
        this.attackBossTask = attackBossTask;
    }

    @Override
    public Dimension render(Graphics2D graphics) {
        // Nothing is drawn unless the debug option is on, and nothing is drawn while the game is
        // loading.
        if (!isNonZero(gauntletManager.getConfig().showDebugOverlay() ? 1 : 0) || isSame(Game.getState(), GameState.LOADING)) {
            return null;
        }

        // The map and harvest outlines are drawn before the map null check below, so renderMap
        // does its own check and renderHarvesting does not need the map.
        renderMap(graphics);

        renderHarvesting(graphics);

        GauntletMap map = gauntletManager.getMap();
        if (isNull(map)) {
            return null;
        }

        Player player = client.getLocalPlayer();
        // Danger tiles are drawn only when varbit constants[0] equals 1 and a local player exists.
        if (isEqual(client.getVarbitValue(constants[0]), constants[1]) && isNotNull(player)) {
            Iterator<WorldPoint> iterator = dangerTask.getOptimalTiles().iterator();
            while (isNonZero(iterator.hasNext() ? 1 : 0)) {
                WorldPoint point = iterator.next();
                // A tile outside the loaded scene gives no local point and is skipped.
                LocalPoint localPoint = LocalPoint.fromWorld(client, point);
                if (isNull(localPoint)) {
                    continue;
                }
                Polygon polygon = Perspective.getCanvasTilePoly(client, localPoint);
                if (!isNull(polygon)) {
                    OverlayUtil.renderPolygon(graphics, polygon, Color.YELLOW);
                }
            }
        }

        return null;
    }

    private void renderPath(Graphics2D graphics) {
        GauntletMap map = gauntletManager.getMap();
        if (isNull(map)) {
            return;
        }

        Room bossRoom = map.getBossRoom();
        Player player = client.getLocalPlayer();
        if (isNull(player)) {
            return;
        }

        List<Room> path = map.getPath(player.getWorldLocation(), bossRoom);
        Iterator<Room> iterator = path.iterator();
        while (isNonZero(iterator.hasNext() ? 1 : 0)) {
            Room room = iterator.next();
            // This outlines base+1 to base+14 on both axes. That is one tile wider on each side
            // than renderRoom's base+2 to base+13, so path outlines do not overlap room outlines.
            List<Polygon> polygons = Perspective.getLinePolyList(client, room.getBase().dx(constants[1]).dy(constants[1]), room.getBase().dx(constants[2]).dy(constants[2]));
            Iterator<Polygon> polygonIterator = polygons.iterator();
            while (isNonZero(polygonIterator.hasNext() ? 1 : 0)) {
                Polygon polygon = polygonIterator.next();
                OverlayUtil.renderPolygon(graphics, polygon, Color.MAGENTA);
            }
        }
    }

    private void renderMap(Graphics2D graphics) {
        GauntletMap map = gauntletManager.getMap();
        if (isNull(map)) {
            return;
        }

        Room[][] rooms = map.getRooms();
        int length = rooms.length;
        int i = constants[3];
        // constants[3] is 0, so both loops cover the whole grid. Empty cells are skipped.
        while (isLessThan(i, length)) {
            Room[] row = rooms[i];
            int j = constants[3];
            while (isLessThan(j, row.length)) {
                Room room = row[j];
                if (!isNull(room)) {
                    renderRoom(room, graphics, null);
                }
                j++;
            }
            ++i;
        }
        // The path overlay is suppressed during FIRST_ROTATION_EXPLORE.
        if (isNotNull(gauntletManager.getCurrentPath()) && isNotSame(gauntletManager.getExplorationStage(), ExplorationStage.FIRST_ROTATION_EXPLORE)) {
            List<Room> pathRooms = gauntletManager.getCurrentPath();
            int count = constants[3];
            while (isLessThan(count, pathRooms.size())) {
                Room pathRoom = pathRooms.get(count);
                // rooms further along the path are drawn more opaque
                Color color = new Color(1f, 1f, 0f, (float) (constants[1] + count) / gauntletManager.getCurrentPath().size());
                renderRoom(pathRoom, graphics, color);
                count++;
            }
        }
        Room discovering = gauntletManager.getDiscovering();
        if (isNotNull(discovering)) {
            // Drawn last, fully opaque, so it shows over the grid and path colours.
            renderRoom(discovering, graphics, new Color(1f, 1f, 1f, 1f));
        }
    }

    private void renderHarvesting(Graphics2D graphics) {
        GameObject resource = gauntletManager.getResource();
        if (isNull(resource)) {
            return;
        }

        // Outline width 2 and feather 0.
        modelOutlineRenderer.drawOutline(resource, constants[4], Color.BLUE, constants[3]);
    }

    private void renderRoom(Room room, Graphics2D graphics, Color color) {
        // When no colour is given, discovered rooms are cyan and the map's first unexplored room
        // of the cycle is orange, even if it is discovered. Any other room is not drawn.
        if (isNull(color)) {
            if (isNonZero(room.isDiscovered() ? 1 : 0)) {
                color = Color.CYAN;
            }

            // This relies on the caller having already found the map non-null.
            if (isSame(room, gauntletManager.getMap().getCycleFirstUnexploredRoom().orElse(null))) {
                color = Color.ORANGE;
            }

            if (isNull(color)) {
                return;
            }
        }

        List<Polygon> polygons = Perspective.getLinePolyList(client, room.getBase().dx(constants[4]).dy(constants[4]), room.getBase().dx(constants[5]).dy(constants[5]));
        Iterator<Polygon> iterator = polygons.iterator();
        while (isNonZero(iterator.hasNext() ? 1 : 0)) {
            Polygon polygon = iterator.next();
            OverlayUtil.renderPolygon(graphics, polygon, color);
        }
    }

    /**
     * These are set once by the static initializer before any render call reads them.
     */
    private static void initConstants() {
        constants = new int[6];
        constants[0] = GauntletConstants.IN_BOSS_ROOM_VARBIT;
        constants[1] = 1;
        constants[2] = 14;
        constants[3] = 0;
        constants[4] = 2;
        constants[5] = 13;
    }

    private static boolean isEqual(int n, int n2) {
        return n == n2;
    }

    private static boolean isLessThan(int n, int n2) {
        return n < n2;
    }

    private static boolean isNotNull(Object obj) {
        return obj != null;
    }

    private static boolean isNonZero(int n) {
        return n != 0;
    }

    private static boolean isSame(Object obj, Object obj2) {
        return obj == obj2;
    }

    private static boolean isNotSame(Object obj, Object obj2) {
        return obj != obj2;
    }

    private static boolean isNull(Object obj) {
        return obj == null;
    }

    static {
        initConstants();
    }
}

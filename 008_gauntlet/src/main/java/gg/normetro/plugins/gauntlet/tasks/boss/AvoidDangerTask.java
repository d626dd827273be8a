/*
 * Keeps the local player off hazards during the boss fight by choosing walk destinations. Each
 * call to execute first leaves a safe walk alone. Otherwise it moves the player off an unsafe tile
 * or out from under the boss, then away from nearby lightning. Safety is judged per tile from
 * ground-object ids, the boss's occupied area and a square around the boss room. Lightning spawns
 * are pushed to the shared tick manager, and every movement decision returns true so the caller
 * knows this task acted.
 */
package gg.normetro.plugins.gauntlet.tasks.boss;

import com.google.inject.Inject;
import com.google.inject.Singleton;

import gg.normetro.client.plugins.fw.TaskDescriptor;
import gg.normetro.plugins.gauntlet.manager.GameTickManager;
import gg.normetro.plugins.gauntlet.manager.GauntletManager;
import gg.normetro.plugins.gauntlet.model.ExplorationStage;
import gg.normetro.plugins.gauntlet.model.GauntletConstants;
import gg.normetro.plugins.gauntlet.model.GauntletMap;
import gg.normetro.plugins.gauntlet.model.Hunleff;
import gg.normetro.plugins.gauntlet.model.Room;
import gg.normetro.plugins.gauntlet.model.StagedTask;

import java.util.AbstractMap;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import net.runelite.api.Client;
import net.runelite.api.EquipmentInventorySlot;
import net.runelite.api.GroundObject;
import net.runelite.api.HeadIcon;
import net.runelite.api.NPC;
import net.runelite.api.Player;
import net.runelite.api.Tile;
import net.runelite.api.TileObject;
import net.runelite.api.coords.WorldPoint;
import net.runelite.api.events.NpcSpawned;
import net.runelite.client.eventbus.Subscribe;
import net.unethicalite.api.commons.Predicates;
import net.unethicalite.api.coords.ScenePoint;
import net.unethicalite.api.entities.NPCs;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.entities.TileObjects;
import net.unethicalite.api.items.Equipment;
import net.unethicalite.api.movement.Movement;
import net.unethicalite.api.scene.Tiles;
import net.unethicalite.client.Static;

@Singleton
@TaskDescriptor(
	name = "Escaping hazard",
	priority = 8,
	register = true
)
public class AvoidDangerTask extends StagedTask
{
	/**
	 * Shared tick state: last lightning spawn, current tick count and whether an attack is
	 * pending.
	 */
	private final GameTickManager gameTickManager;

	@Inject
	public AvoidDangerTask(GauntletManager gauntletManager, GameTickManager gameTickManager)
	{
		super(gauntletManager, ExplorationStage.BOSS_FIGHT);
		this.gameTickManager = gameTickManager;
	}

	@Subscribe
	public void onNpcSpawned(NpcSpawned event)
	{
		if (GauntletConstants.GAUNTLET_BOSS_LIGHTNING_IDS.contains(event.getNpc().getId()))
		{
			// Only lightning NPC ids are recorded, so the tick manager sees each new lightning
			// spawn as it appears.
			gameTickManager.setLightningSpawn(event.getNpc());
		}
	}

	@Override
	public boolean execute()
	{
		Player player = Players.getLocal();
		if (player == null)
		{
			return false;
		}

		WorldPoint destination = Movement.getDestination();
		NPC lightning = getNearestLightning(player.getWorldLocation());
		boolean underBoss = isUnderBoss(player.getWorldLocation());

		// A distance of 999 stands in for "no lightning", so every distance comparison below
		// treats the player as far away.
		int lightningDistance = 999;
		if (lightning != null)
		{
			lightningDistance = lightning.getWorldLocation().distanceTo(player.getWorldLocation());
		}

		boolean safeBossFight = gauntletManager.getConfig().safeBossFight();
		// Safe mode widens the danger radius from 2 to 3 tiles.
		boolean nearLightning = lightning != null && lightningDistance <= (safeBossFight ? 3 : 2);

		boolean onUnsafeTile = !isTileSafe(player.getWorldLocation());
		// A walk already under way is left alone when the player is not interacting and the
		// straight line between destination and position passes only safe, boss-free tiles.
		if (destination != null
			&& (player.getInteracting() == null && player.isMoving() && !destination.equals(player.getWorldLocation()) && isPathSafe(getPathBetween(destination, player.getWorldLocation()))))
		{
			// Path is safe, do nothing.
			return false;
		}

		if (onUnsafeTile || underBoss)
		{
			WorldPoint safeTile = getClosestSafeTile(player.getWorldLocation());
			boolean shouldReposition = underBoss || gameTickManager.getTickCount() > gauntletManager.getHunleff().getLastAttackTick() + 3;
			// Re-issuing the same destination is skipped while the player still walks to it; a new
			// order goes out only if the target changed or the player stopped.
			if (safeTile != null && (!safeTile.equals(destination) || !player.isMoving()))
			{
				ScenePoint scenePoint = ScenePoint.fromWorld(safeTile);
				Movement.setDestination(scenePoint.getX(), scenePoint.getY());
				return true;
			}
		}

		if (lightning != null)
		{
			boolean rangedUnarmed = gauntletManager.getHunleff().getOverhead() == HeadIcon.RANGED
				&& Equipment.fromSlot(EquipmentInventorySlot.WEAPON) == null
				&& !safeBossFight;
			WorldPoint distantTile = distantTile(player.getWorldLocation());
			if (distantTile != null)
			{
				int distantDistance = lightning.getWorldLocation().distanceTo(distantTile);
				// Because && binds tighter than ||, being within the lightning radius forces a
				// move. Otherwise the player moves only if not unarmed against a ranged overhead,
				// an attack is pending, and the distant tile is farther from the lightning than
				// the player is.
				if (nearLightning || !rangedUnarmed && gameTickManager.isAttackWaiting() && distantDistance > lightningDistance)
				{
					ScenePoint scenePoint = ScenePoint.fromWorld(distantTile);
					Movement.setDestination(scenePoint.getX(), scenePoint.getY());
					return true;
				}
			}
		}
		return false;
	}

	public List<WorldPoint> getPathBetween(WorldPoint p1, WorldPoint p2)
	{
		WorldPoint currentPoint = p2;
		int i = 0;
		LinkedList<WorldPoint> points = new LinkedList<>();
		points.add(p2);

		// Steps one tile diagonally or straight toward p1 each round, using the sign of each axis
		// gap. From p2 (2,2) to p1 (5,3) it visits (3,3) then (4,3) and stops on (5,3). The
		// counter caps the loop at about 100 intermediate tiles.
		while (!(currentPoint = currentPoint.dx((int) Math.signum(p1.getX() - currentPoint.getX()))
				.dy((int) Math.signum(p1.getY() - currentPoint.getY())))
				.equals(p1) && i++ < 100)
		{
			points.add(currentPoint);
		}
		points.add(p1);
		// After reversing, the list runs from p1 to p2, so execute's path starts at the
		// destination and ends at the player.
		Collections.reverse(points);
		return points;
	}

	public boolean isPathSafe(List<WorldPoint> path)
	{
		boolean underBoss = isUnderBoss(path.get(0));
		boolean unsafe = !isTileSafe(path.get(0));

		// Any tile that is unsafe or under the boss makes the result false, the first tile
		// included.
		for (WorldPoint tile : path)
		{
			boolean unsafeTile = !isTileSafe(tile);
			boolean underBossTile = isUnderBoss(tile);
			if (unsafe && !unsafeTile)
			{
				unsafe = false;
			}
			else if (unsafeTile)
			{
				return false;
			}

			if (underBoss && !underBossTile)
			{
				underBoss = false;
			}
			else if (underBossTile)
			{
				return false;
			}
		}

		return (!isUnderBoss(path.get(path.size() - 1)) && isTileSafe(path.get(path.size() - 1)));
	}

	public boolean isInBossRoom(WorldPoint worldPoint)
	{
		// Is within the bossRoom's base + Size;
		GauntletMap map = gauntletManager.getMap();
		if (map == null)
		{
			return false;
		}

		Room bossRoom = map.getBossRoom();
		// The room square is 12 by 12 tiles, inset 2 from the base. With base (100,200) it spans x
		// 102..113 and y 202..213, inclusive.
		int minX = bossRoom.getBaseX() + 2;
		int minY = bossRoom.getBaseY() + 2;
		int maxX = minX + 11;
		int maxY = minY + 11;

		return worldPoint.getX() >= minX && worldPoint.getY() >= minY
			&& worldPoint.getX() <= maxX && worldPoint.getY() <= maxY;
	}

	public NPC getNearestLightning(WorldPoint worldPoint)
	{
		return NPCs.getNearest(worldPoint, npc -> GauntletConstants.GAUNTLET_BOSS_LIGHTNING_IDS.contains(npc.getId()));
	}

	public boolean isUnderBoss(WorldPoint worldPoint)
	{
		Hunleff hunleff = gauntletManager.getHunleff();

		if (hunleff == null)
		{
			return false;
		}

		NPC boss = hunleff.getActor();

		if (boss == null)
		{
			return false;
		}

		return boss.getWorldArea().toWorldPointList().contains(worldPoint);
	}

	public boolean isTileSafe(WorldPoint worldPoint)
	{
		Tile tile = Tiles.getAt(worldPoint);

		// An unloaded tile or a tile without a ground object counts as safe. A ground object makes
		// the tile safe only when its id is in the safe-tile set.
		if (tile == null)
		{
			return true;
		}

		GroundObject groundObject = tile.getGroundObject();

		if (groundObject == null)
		{
			return true;
		}

		return GauntletConstants.BOSS_SAFE_TILES.contains(groundObject.getId());
	}

	public boolean isIdealTile(WorldPoint worldPoint)
	{
		return isInBossRoom(worldPoint) && isTileSafe(worldPoint) && !isUnderBoss(worldPoint);
	}

	public WorldPoint distantTile(WorldPoint worldPoint)
	{
		LinkedList<AbstractMap.SimpleEntry<WorldPoint, Integer>> simpleEntries = new LinkedList<>();
		// Tries all eight neighbour directions. The (0,0) case yields null, and a direction whose
		// first step is invalid returns the start point itself, so both are filtered out below.
		for (int x = -1; x <= 1; x++)
		{
			for (int y = -1; y <= 1; y++)
			{
				simpleEntries.add(distantTile(new AbstractMap.SimpleEntry<WorldPoint, Integer>(worldPoint, 999), x, y));
			}
		}

		Hunleff hunleff = gauntletManager.getHunleff();
		return simpleEntries.stream()
			.filter(Objects::nonNull)
			.filter(entry -> !entry.getKey().equals(worldPoint))
			.max(Comparator.<AbstractMap.SimpleEntry<WorldPoint, Integer>>comparingInt(AbstractMap.SimpleEntry::getValue)
				.thenComparing(Comparator.comparingInt(x -> (int) x.getKey().distanceToHypotenuse(hunleff.getActor().getWorldLocation())))
			)
			.map(AbstractMap.SimpleEntry::getKey)
			.orElse(null);
	}

	/**
	 * Walks from previous in direction (dx,dy) while tiles stay free of the boss, safe and inside
	 * the room, so the room bounds limit recursion depth. It returns the last valid tile, carrying
	 * the minimum lightning distance seen along the way.
	 */
	private AbstractMap.SimpleEntry<WorldPoint, Integer> distantTile(AbstractMap.SimpleEntry<WorldPoint, Integer> previous, int dx, int dy)
	{
		if (dx == 0 && dy == 0)
		{
			return null;
		}
		WorldPoint worldPoint = previous.getKey().dx(dx).dy(dy);
		if (!isUnderBoss(worldPoint) && isTileSafe(worldPoint) && isInBossRoom(worldPoint))
		{
			NPC lightning = getNearestLightning(worldPoint);
			int distance = lightning != null
				? (int) lightning.getWorldLocation().distanceToHypotenuse(worldPoint)
				: 999;

			// A route's score is its worst point. A tile 2 from lightning after tiles at 5 and 4
			// scores 2.
			int min = Math.min(distance, previous.getValue());

			AbstractMap.SimpleEntry<WorldPoint, Integer> next = new AbstractMap.SimpleEntry<>(worldPoint, min);
			LinkedList<AbstractMap.SimpleEntry<WorldPoint, Integer>> entries = new LinkedList<>();
			entries.add(distantTile(next, dx, dy));
			// Straight vertical or horizontal moves may also turn into the two diagonals that keep
			// the same forward step. Diagonal moves only continue straight.
			if (dx == 0)
			{
				entries.add(distantTile(next, 1, dy));
				entries.add(distantTile(next, -1, dy));
			}
			if (dy == 0)
			{
				entries.add(distantTile(next, dx, 1));
				entries.add(distantTile(next, dx, -1));
			}

			return entries.stream().filter(Objects::nonNull)
				.max(Comparator.<AbstractMap.SimpleEntry<WorldPoint, Integer>>comparingInt(AbstractMap.SimpleEntry::getValue)
					.thenComparing(Comparator.comparingInt(x -> (int) x.getKey().distanceToHypotenuse(previous.getKey())))
				)
				.orElse(null);
		}

		return previous;
	}

	public WorldPoint getClosestSafeTile(WorldPoint worldPoint)
	{
		if (worldPoint == null)
		{
			return null;
		}

		// Scans square rings of radius 1 to 12 around the point; radius 1 has 8 tiles. The first
		// ideal tile wins, so within a ring smaller x, then smaller y, comes first. Null means
		// nothing was found within 12 tiles.
		for (int r = 1; r <= 12; r++)
		{
			for (int x = -r; x <= r; x++)
			{
				for (int y = -r; y <= r; y++)
				{
					// Only check the ring at distance r
					if (Math.abs(x) != r && Math.abs(y) != r)
					{
						continue;
					}

					WorldPoint tile = worldPoint.dx(x).dy(y);
					if (isInBossRoom(tile) && isTileSafe(tile) && !isUnderBoss(tile))
					{
						return tile;
					}
				}
			}
		}

		return null;
	}

	public List<WorldPoint> getOptimalTiles()
	{
		GauntletMap map = gauntletManager.getMap();
		if (map == null)
		{
			return Collections.emptyList();
		}

		Room bossRoom = map.getBossRoom();
		WorldPoint center = bossRoom.getCenter();
		Client client = Static.getClient();
		Player player = client.getLocalPlayer();

		if (player == null)
		{
			return Collections.emptyList();
		}

		List<TileObject> barriers = TileObjects.getAll(tileObject -> Predicates.ids(GauntletConstants.BOSS_BARRIER).test(tileObject));

		int centerX = center.getX();
		int centerY = center.getY();

		return barriers.stream().map(tileObject -> {
			WorldPoint location = tileObject.getWorldLocation();

			// Barriers more than 3 tiles east or west of the centre are treated as side walls and
			// shifted 3 tiles inward on x. All others are shifted on y. With centre (50,50), a
			// barrier at (57,48) gives (54,48).
			if (location.getX() > centerX + 3)
			{
				return location.dx(-3);
			}
			else if (location.getX() < centerX - 3)
			{
				return location.dx(3);
			}
			else if (location.getY() > centerY + 3)
			{
				return location.dy(-3);
			}
			else
			{
				return location.dy(3);
			}
		}).collect(Collectors.toList());
	}
}

/*
 * Tracks one run inside an instanced gauntlet for an automated player. It listens on the event bus
 * for object spawns, NPC spawns and game-state changes; it builds a room map when a boss barrier
 * appears, marks rooms discovered as node objects spawn, and records the boss and demi-bosses.
 * From that state plus inventory and equipment it works out which gear to craft, how many of each
 * resource are still short, which node to gather next and which room to path to, walking or
 * interacting as it goes. register must run before events arrive, and the exploration stage shared
 * by most calculations makes the same inventory yield different requirements per stage.
 */
package gg.normetro.plugins.gauntlet.manager;

import com.google.inject.Inject;
import com.google.inject.Singleton;

import gg.normetro.plugins.gauntlet.GauntletConfig;
import gg.normetro.plugins.gauntlet.model.ExplorationStage;
import gg.normetro.plugins.gauntlet.model.GauntletConstants;
import gg.normetro.plugins.gauntlet.model.GauntletCraftable;
import gg.normetro.plugins.gauntlet.model.GauntletDemiBoss;
import gg.normetro.plugins.gauntlet.model.GauntletMap;
import gg.normetro.plugins.gauntlet.model.GauntletResource;
import gg.normetro.plugins.gauntlet.model.Hunleff;
import gg.normetro.plugins.gauntlet.model.Room;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import lombok.Getter;

import net.runelite.api.Client;
import net.runelite.api.GameObject;
import net.runelite.api.GameState;
import net.runelite.api.HeadIcon;
import net.runelite.api.InventoryID;
import net.runelite.api.Item;
import net.runelite.api.ItemContainer;
import net.runelite.api.NPC;
import net.runelite.api.Player;
import net.runelite.api.Point;
import net.runelite.api.TileObject;
import net.runelite.api.coords.WorldPoint;
import net.runelite.api.events.GameObjectSpawned;
import net.runelite.api.events.GameStateChanged;
import net.runelite.api.events.NpcSpawned;
import net.runelite.api.widgets.Widget;
import net.runelite.api.widgets.WidgetInfo;
import net.runelite.client.eventbus.EventBus;
import net.runelite.client.eventbus.Subscribe;
import net.unethicalite.api.Identifiable;
import net.unethicalite.api.commons.Predicates;
import net.unethicalite.api.coords.ScenePoint;
import net.unethicalite.api.entities.NPCs;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.entities.TileObjects;
import net.unethicalite.api.game.Game;
import net.unethicalite.api.game.Vars;
import net.unethicalite.api.items.Equipment;
import net.unethicalite.api.items.Inventory;
import net.unethicalite.api.movement.Movement;
import net.unethicalite.api.movement.pathfinder.CollisionMap;
import net.unethicalite.api.widgets.Widgets;
import net.unethicalite.client.Static;

@Singleton
public class GauntletManager
{
	/**
	 * Filled once by the static initializer, each slot by a different decoder: slot 0 is the
	 * action used on a node in lightNode, slot 2 is the action a node must offer to be chosen,
	 * slot 1 is the split pattern for the timer text.
	 */
	private static String[] lookupStrings;

	static
	{
		lookupStrings = new String[3];
		lookupStrings[0] = xorDecodeBase64("", "");
		lookupStrings[1] = decryptDesWithDigestKey("", "");
		lookupStrings[2] = decryptWithDigestKey("", "");
	}

	private final EventBus eventBus;
	private final Client client;
	private final GauntletConfig config;
	/**
	 * Tick count of the most recent node interaction, set in lightNode and zeroed by reset.
	 */
	private int lastNodeInteract = 0;

	@Getter
	private Room current;

	@Getter
	private Room discovering;

	@Getter
	private GameObject resource;

	@Getter
	private Hunleff hunleff;

	/**
	 * Null until a boss barrier spawns; set back to null when a login is seen outside the
	 * gauntlet.
	 */
	private GauntletMap map;

	@Getter
	private List<Room> currentPath;

	@Getter
	private ExplorationStage explorationStage = ExplorationStage.OUTSIDE;

	@Inject
	public GauntletManager(EventBus eventBus, Client client, GauntletConfig config)
	{
		this.eventBus = eventBus;
		this.client = client;
		this.config = config;
	}

	public void register()
	{
		// Clearing first means a new session never starts with a previous run's map, boss or
		// stage.
		reset();
		eventBus.register(this);
	}

	public void unregister()
	{
		reset();
		eventBus.unregister(this);
	}

	private void reset()
	{
		lastNodeInteract = 0;
		current = null;
		resource = null;
		currentPath = null;
		discovering = null;
		hunleff = null;
		explorationStage = ExplorationStage.OUTSIDE;
		map = null;
	}

	@Subscribe
	public void onNpcSpawned(NpcSpawned e)
	{
		// Runs before the demi-boss lookup so a boss spawn is recorded even though the method
		// returns early for it below.
		checkAndSetHunleff(e.getNpc());

		GauntletDemiBoss demi = GauntletDemiBoss.forId(e.getNpc().getId());

		if (demi == null)
		{
			return;
		}

		// Attaches the demi-boss to the room holding its spawn tile so room-level logic can see
		// it; spawns outside any room are ignored.
		Room room = getMap().getRoomFor(e.getNpc().getWorldLocation());

		if (room == null)
		{
			return;
		}

		room.setDemiBoss(demi);
	}

	public boolean isDemibossItem(int itemId)
	{
		return GauntletResource.CRYSTAL_ORB.getResourceItemIds().contains(itemId)
			|| GauntletResource.CRYSTALLINE_BOWSTRING.getResourceItemIds().contains(itemId);
	}

	public boolean hasAllResources()
	{
		// A missing inventory container counts as not having everything.
		ItemContainer inventory = client.getItemContainer(InventoryID.INVENTORY);

		if (inventory == null)
		{
			return false;
		}

		// getRequiredResources already subtracts what is held, so any positive value is a
		// shortfall; zero or negative (surplus) counts as met.
		for (Map.Entry<GauntletResource, Integer> e : getRequiredResources().entrySet())
		{
			if (e.getValue() > 0)
			{
				// Need X more of Y.
				return false;
			}
		}

		return true;
	}

	/**
	 * Same test as hasAllResources, but resource types the predicate accepts are skipped, e.g. g
	 * -> g == FISH ignores a fish shortfall.
	 */
	public boolean hasAllResourcesExceptFor(Predicate<GauntletResource> resource)
	{
		ItemContainer inventory = client.getItemContainer(InventoryID.INVENTORY);

		if (inventory == null)
		{
			return false;
		}

		for (Map.Entry<GauntletResource, Integer> e : getRequiredResources().entrySet())
		{
			if (resource.test(e.getKey()))
			{
				continue;
			}

			if (e.getValue() > 0)
			{
				// Need X more of Y.
				return false;
			}
		}

		return true;
	}

	public int getTotalFish()
	{
		// Raw fish, paddlefish held, and fish stored in the spawn room; needs the map to exist.
		return GauntletResource.FISH.getInventoryCount()
				+ Inventory.getCount(item -> GauntletConstants.PADDLEFISH.contains(item.getId()))
				+ map.getSpawnRoom().getFish();
	}

	public void setExplorationStage(ExplorationStage explorationStage)
	{
		this.explorationStage = explorationStage;
	}

	public Room getCheckingRoom()
	{
		// In the first rotation the room comes from the map's exploration cycle rather than the
		// player's position.
		if (getExplorationStage() == ExplorationStage.FIRST_ROTATION_EXPLORE)
		{
			current = getMap().getCycleLastExploredRoom();
			return current;
		}

		if (getExplorationStage() == ExplorationStage.DEMI_BOSS_EXPLORE)
		{
			Player player = client.getLocalPlayer();

			if (player == null)
			{
				return null;
			}

			// In demi-boss exploration the player's own room is checked only while the required
			// demi-boss drop is not yet held; missing player or demi-boss also gives null.
			GauntletDemiBoss requiredDemiBoss = getRequiredDemiBoss();

			if (requiredDemiBoss == null)
			{
				return null;
			}

			int count = Inventory.getCount(true, listToPredicate(requiredDemiBoss.getDrop().getResourceItemIds()));

			if (count > 0)
			{
				// The demi-boss drop is already held.
				return null;
			}

			current = getMap().getRoomFor(player.getWorldLocation());

			return current;
		}

		return null;
	}

	public int getPotionGoal()
	{
		return config.potionGoal();
	}

	public boolean isInExplorationStage()
	{
		return getExplorationStage() == ExplorationStage.FIRST_ROTATION_EXPLORE
			|| getExplorationStage() == ExplorationStage.DEMI_BOSS_EXPLORE
			|| getExplorationStage() == ExplorationStage.WEAPON_FRAME_EXPLORE
			|| getExplorationStage() == ExplorationStage.EXTRA_FOOD_EXPLORE;
	}

	public boolean isInCreationStage()
	{
		return getExplorationStage() == ExplorationStage.FIRST_ROTATION_CREATE
			|| getExplorationStage() == ExplorationStage.PREPARE_BOSS_FIGHT;
	}

	private void checkAndSetHunleff(NPC npc)
	{
		// Replaces the tracked boss on each spawn whose name is listed in BOSS_NAME; other NPCs
		// leave it unchanged.
		if (!GauntletConstants.BOSS_NAME.contains(npc.getName()))
		{
			return;
		}

		hunleff = new Hunleff(npc);
	}

	public GauntletConfig getConfig()
	{
		return config;
	}

	private void walk(WorldPoint worldPoint)
	{
		Player player = Players.getLocal();

		if (player == null)
		{
			return;
		}

		walk(player.getWorldLocation(), worldPoint);
	}

	private void walk(WorldPoint from, WorldPoint to)
	{
		CollisionMap worldCollisionMap = Static.getGlobalCollisionMap();

		// The pathfinder is used only when neither end is fully blocked in the global collision
		// map; otherwise the destination is set straight from scene coordinates, which needs the
		// target inside the loaded scene.
		if (!worldCollisionMap.fullBlock(to) && !worldCollisionMap.fullBlock(from))
		{
			Movement.walkTo(to);
		}
		else
		{
			ScenePoint scenePoint = ScenePoint.fromWorld(to);
			Movement.setDestination(scenePoint.getX(), scenePoint.getY());
		}
	}

	public Item getGauntletResource(GauntletResource type)
	{
		return Inventory.getFirst(i -> type.getResourceItemIds().contains(i.getId()));
	}

	public List<Item> getGauntletResources(GauntletResource type)
	{
		return Inventory.getAll(i -> type.getResourceItemIds().contains(i.getId()));
	}

	public GauntletMap getMap()
	{
		return map;
	}

	public boolean needsWeaponFrame()
	{
		// True when no weapon frame is in the inventory.
		return GauntletResource.WEAPON_FRAME.getInventoryCount() == 0;
	}

	public GameObject getNextResource()
	{
		// Scans only the room chosen by getCheckingRoom, or everywhere when that is null.
		Room current = getCheckingRoom();

		resource = getNextResource(current);
		return resource;
	}

	public boolean shouldMove()
	{
		// False only while the player moves toward a known destination over 6 tiles away: e.g.
		// destination 10 tiles off gives false, 4 tiles gives true, standing still gives true.
		Player player = Players.getLocal();

		// Keep walking while already heading to a destination that is still far away.
		return !(player.isMoving()
			&& (Movement.getDestination() == null || Movement.getDestination().distanceTo(player) > 6)
			&& Movement.getDestination() != null);
	}

	/**
	 * Picks, among node objects outside the boss room that offer the lookup action, the one with
	 * the smallest summed distance to both room centres, which favours nodes between the two
	 * rooms. Returns true when it walked or interacted, false when it left the player to finish a
	 * walk.
	 */
	private boolean lightNode(Room current, Room next)
	{
		TileObject min = TileObjects.getAll(obj ->
		{
			if (!Predicates.ids(GauntletConstants.NODE_GAME_OBJECT_IDS).test(obj))
			{
				return false;
			}

			if (!map.getBossRoom().containsPoint(obj.getWorldLocation()))
			{
				String action = lookupStrings[2];

				return obj.hasAction(s -> action.equals(s));
			}

			// E.g. a node 3 tiles from the current centre and 5 from the next scores 8 and wins
			// over one at 2 and 9, which scores 11.
			return false;
		}).stream().min(Comparator.comparingInt(t -> current.getCenter().distanceTo(t) + next.getCenter().distanceTo(t))).orElse(null);

		if (min == null)
		{
			// No node found, walk to the room's center.
			walk(current.getCenter());
			return true;
		}

		WorldPoint fromDestination = Movement.getDestination();

		// Interacting now would cut short a walk still more than 2 tiles from its end.
		if (
			Players.getLocal().isMoving()
				&& fromDestination != null
				&& fromDestination.distanceTo(Players.getLocal()) > 2
		)
		{
			// We're travelling to destination already.
			return false;
		}

		min.interact(lookupStrings[0]);
		// Stamped after the interaction so the tick reflects the click just sent.
		lastNodeInteract = client.getTickCount();
		return true;
	}

	private boolean lightNode(WorldPoint from, Room to)
	{
		// Resolves the room from a world point and delegates to the room-based overload.
		Room current = map.getRoomFor(from);

		return
				lightNode(current, to);
	}

	/**
	 * Returns false when the point lies in no room, when lightNode waits on a walk, or when the
	 * path reaches grid (3,3), the spawn room's position set in createMapInstance; otherwise true
	 * after issuing a move or finding nothing left.
	 */
	public boolean pathToTarget(Room nextRoom, WorldPoint currentPoint)
	{
		current = map.getRoomFor(currentPoint);

		if (current == null)
		{
			return false;
		}

		boolean moving = shouldMove();

		// An adjacent target is handled directly: walk into it if discovered, or light the node
		// between the rooms if not, in both cases only when shouldMove allows it.
		if (current.neighbours(nextRoom))
		{
			if (nextRoom.isDiscovered() && moving)
			{
				// Move to next room.
				discovering = null;
				currentPath = Collections.emptyList();
				walk(nextRoom.getCenter());
				return true;
			}

			if (!nextRoom.isDiscovered() && moving)
			{
				// Light node while moving to room.
				discovering = nextRoom;

				currentPath = Collections.emptyList();

				return lightNode(current, nextRoom);
			}
		}

		// Otherwise the map supplies a multi-room route; an empty route means nothing left to
		// reach.
		List<Room> path = map.getPath(currentPoint, nextRoom);

		if (path.isEmpty())
		{
			// No new rooms to explore.
			discovering = null;

			return true;
		}

		currentPath = path;
		Player player = Players.getLocal();
		// Cleared before the loop so it only reflects undiscovered rooms met earlier in this path.
		discovering = null;

		// Rooms are visited in path order; once an undiscovered room is seen, a later discovered
		// room in the scene lights a node toward it, otherwise the nearest discovered room within
		// 25 tiles that the player is not standing in is walked to.
		for (Room currentRoom : path)
		{
			// Stops at grid position (3,3), the spawn room created in createMapInstance.
			if (
				(currentRoom.getMapX() == 3)
					&& (currentRoom.getMapY() == 3)
			)
			{
				return false;
			}

			if (
				currentRoom.isDiscovered()
					&& currentRoom.getCenter().isInScene(client)
					&& discovering != null
			)
			{
				return lightNode(currentRoom, discovering);
			}

			if (
				(discovering == null || !currentRoom.getCenter().isInScene(client))
					&& currentRoom.isDiscovered()
					&& currentRoom.getCenter().distanceTo(player.getWorldLocation()) <= 25
					&& !currentRoom.containsPoint(player.getWorldLocation())
			)
			{
				walk(currentRoom.getCenter());
				return true;
			}

			if (!currentRoom.isDiscovered())
			{
				// Remembered so a later discovered room on the path can light a node toward it.
				discovering = currentRoom;
			}
		}

		return true;
	}

	@Subscribe
	public void onGameObjectSpawned(GameObjectSpawned e)
	{
		GameObject go = e.getGameObject();

		// Only the first barrier seen creates the map; later barriers leave it alone.
		if (map == null
				&& Arrays.stream(GauntletConstants.BOSS_BARRIER).anyMatch(id -> go.getId() == id))
		{
			createMapInstance(go.getWorldLocation());
		}

		// A node spawn marks its room discovered, which pathToTarget and lightNode rely on.
		if (map != null
				&& Arrays.stream(GauntletConstants.NODE_GAME_OBJECT_IDS).anyMatch(i -> i == e.getGameObject().getId()))
		{
			// Mark the room holding the node as discovered.
			Room room = map.getRoomFor(e.getTile().getWorldLocation());

			if (room != null)
			{
				room.setDiscovered(true);
			}
		}
	}

	private void createMapInstance(WorldPoint worldPoint)
	{
		// The spawn room is fixed at grid (3,3) from the barrier's location; the map is anchored
		// on the player's position, and requireNonNull throws if there is no local player yet.
		Room spawn = Room.fromWorldPoint(worldPoint, new Point(3, 3));

		map = new GauntletMap(Objects.requireNonNull(client.getLocalPlayer()).getWorldLocation(), spawn);
		explorationStage = ExplorationStage.FIRST_ROTATION_EXPLORE;
	}

	public boolean meetsDeviatedFishGoal()
	{
		// E.g. fishGoal 20 and deviation 4 is met once every other resource is covered and total
		// fish reaches 16.
		if (hasAllResourcesExceptFor(g -> g == GauntletResource.FISH))
		{
			int maxFishGoal = getConfig().fishGoal() - getConfig().fishGoalDeviation();

			return maxFishGoal <= getTotalFish();
		}

		return false;
	}

	private GameObject getNextResource(Room current)
	{
		Player player = client.getLocalPlayer();

		if (player == null)
		{
			return null;
		}

		List<Integer> requiredResourceNodeIds = getRequiredResourceNodes();

		// Picks the nearest node whose id belongs to a resource still short, limited to the given
		// room unless it is null.
		return (GameObject) TileObjects.getNearest(t -> requiredResourceNodeIds.contains(t.getId())
				&& (current == null || current.containsPoint(t.getWorldLocation())));
	}

	// Returns the object ids of the resource nodes for every resource still needed.
	public List<Integer> getRequiredResourceNodes()
	{
		List<Integer> nodes = new ArrayList<>();
		Map<GauntletResource, Integer> required = getRequiredResources();

		for (Map.Entry<GauntletResource, Integer> e : required.entrySet())
		{
			GauntletResource gatherResource = e.getKey();

			int gatherResourceCount = e.getValue();

			// Zero or negative counts (already covered) add no node ids.
			if (gatherResourceCount > 0)
			{
				nodes.addAll(gatherResource.getObjectNodeIds());
			}
		}

		return nodes;
	}

	private <T extends Identifiable> Predicate<T> listToPredicate(List<Integer> ids)
	{
		// Matches any Identifiable whose id is in the list; the list is not copied.
		return i -> ids.contains(i.getId());
	}

	public List<GauntletCraftable> getCraftableGear()
	{
		// getRequiredGear builds a fresh mutable list, so filtering it here changes no shared
		// state.
		List<GauntletCraftable> gear = getRequiredGear();

		gear.removeIf(craftable -> !canCraft(craftable));

		return gear;
	}

	/**
	 * Builds the crafting list: the first missing weapon tier, vials, armour, remaining weapon
	 * tiers, then stage-dependent extras, finally dropping anything already held except
	 * consumables.
	 */
	public List<GauntletCraftable> getRequiredGear()
	{
		List<GauntletCraftable> armor = config.makeArmour() ? List.of(GauntletCraftable.TIER_1_BODY, GauntletCraftable.TIER_1_LEGS, GauntletCraftable.TIER_1_HELM) : new ArrayList<>();
		List<GauntletCraftable> gear = new ArrayList<>();

		List<GauntletCraftable> weapons = getTierWeapons();

		if (!weapons.isEmpty())
		{
			gear.add(weapons.get(0));
			weapons.remove(0);
		}

		int minPotionCount = Math.min(config.potionGoal(), 1);
		// Outside PREPARE_BOSS_FIGHT and DEMI_BOSS_EXPLORE the vial target is min(potionGoal, 1);
		// e.g. goal 4 with 1 vial held adds 0 early and 3 later. Negative values add none.
		int vials = explorationStage != ExplorationStage.PREPARE_BOSS_FIGHT && explorationStage != ExplorationStage.DEMI_BOSS_EXPLORE ? minPotionCount - getCurrentVials() : config.potionGoal() - getCurrentVials();

		for (int x = 0; x < vials; x++)
		{
			gear.add(GauntletCraftable.VIAL);
		}

		gear.addAll(armor);
		gear.addAll(weapons);

		boolean containsStaff = Equipment.contains(GauntletCraftable.TIER_3_STAFF.getItemIdsArray());

		// Adds a tier-1 bow when a tier-3 staff is held or planned and neither a tier-2 nor tier-3
		// bow is in the inventory.
		if (
			(containsStaff || gear.contains(GauntletCraftable.TIER_3_STAFF))
				&& !Inventory.contains(GauntletCraftable.TIER_2_BOW.getItemIdsArray())
				&& !Inventory.contains(GauntletCraftable.TIER_3_BOW.getItemIdsArray())
		)
		{
			gear.add(GauntletCraftable.TIER_1_BOW);
		}

		if (config.makeT2Offhand())
		{
			GauntletCraftable t2Offhand = getT2Offhand();

			if (t2Offhand != null)
			{
				// Queues the base tier first unless it is held or already listed, so crafting
				// order stays valid.
				if (
					!Inventory.contains(t2Offhand.getItemIdsArray())
					&& !Inventory.contains(t2Offhand.getUpgradesFrom().getItemIdsArray())
					&& !gear.contains(t2Offhand.getUpgradesFrom())
				)
				{
					gear.add(t2Offhand.getUpgradesFrom());
				}

				gear.add(t2Offhand);
			}
		}
		else if (config.makeT3Offhand())
		{
			// The tier-3 option works back from tier 3, queuing only the lower tiers that are
			// missing.
			GauntletCraftable t2 = getT2Offhand();

			if (t2 != null)
			{
				GauntletCraftable t3 = t2 == GauntletCraftable.TIER_2_BOW ? GauntletCraftable.TIER_3_BOW : GauntletCraftable.TIER_3_STAFF;
				if (!Inventory.contains(t3.getItemIdsArray()))
				{
					if (!Inventory.contains(t2.getItemIdsArray()))
					{
						GauntletCraftable upgradesFrom = t2.getUpgradesFrom();
						if (
							!Inventory.contains(upgradesFrom.getItemIdsArray())
							&& !gear.contains(upgradesFrom)
						)
						{
							gear.add(upgradesFrom);
						}

						if (!gear.contains(t2))
						{
							gear.add(t2);
						}
					}

					gear.add(t3);
				}
			}
		}

		// Compared against the full fish goal, not the deviated one used by meetsDeviatedFishGoal.
		boolean meetsFishGoal = getTotalFish() >= config.fishGoal();

		if (
			(getExplorationStage() == ExplorationStage.DEMI_BOSS_EXPLORE
				|| getExplorationStage() == ExplorationStage.PREPARE_BOSS_FIGHT)
				&& !meetsFishGoal
		)
		{
			gear.add(GauntletCraftable.TELEPORT_CRYSTAL);
		}

		// Spare shards above 60, fish goal met and no offhand option set add the tier-2 offhand as
		// an extra.
		if (
			GauntletResource.CRYSTAL_SHARD.getInventoryCount() > 60
				&& !config.makeT2Offhand()
				&& !config.makeT3Offhand()
				&& meetsFishGoal
				&& getT2Offhand() != null
		)
		{
			gear.add(getT2Offhand());
		}

		// Vials and teleport crystals are kept even if held, since more than one may be wanted;
		// every other piece already in inventory or equipment is dropped.
		gear.removeIf(gearPiece -> gearPiece != GauntletCraftable.VIAL && gearPiece != GauntletCraftable.TELEPORT_CRYSTAL
			&& (Inventory.contains(gearPiece.getItemIdsArray()) || Equipment.contains(gearPiece.getItemIdsArray())));

		if (
			getExplorationStage() == ExplorationStage.PREPARE_BOSS_FIGHT
				&& Inventory.contains(GauntletCraftable.TELEPORT_CRYSTAL.getItemIdsArray())
		)
		{
			// Removes one teleport crystal entry once one is carried before the boss fight.
			gear.remove(GauntletCraftable.TELEPORT_CRYSTAL);
		}

		return gear;
	}

	public List<GauntletCraftable> getTierWeapons()
	{
		// Before the boss is seen this returns an immutable empty list; getRequiredGear removes
		// from it only when it is not empty.
		if (hunleff == null)
		{
			return Collections.emptyList();
		}

		List<GauntletCraftable> weapons = new ArrayList<>();

		GauntletCraftable t3Staff = GauntletCraftable.TIER_3_STAFF;

		// Walks the upgrade chain down from the tier-3 staff until a tier held in inventory or
		// equipment, or the chain's end, then reverses so the lowest missing tier comes first;
		// e.g. holding tier 1 gives [tier 2, tier 3].
		while (t3Staff != null
			&& !Inventory.contains(t3Staff.getItemIdsArray())
			&& !Equipment.contains(t3Staff.getItemIdsArray()))
		{
			weapons.add(t3Staff);
			t3Staff = t3Staff.getUpgradesFrom();
		}

		Collections.reverse(weapons);

		return weapons;
	}

	public boolean needsAnyOf(int... itemIds)
	{
		// True as soon as any id passes needs; an empty argument list gives false.
		for (int i : itemIds)
		{
			if (needs(i))
			{
				return true;
			}
		}

		return false;
	}

	public boolean isCorruptedMode()
	{
		return config.corruptedMode();
	}

	public GauntletCraftable getT2Offhand()
	{
		// The tier-2 bow is returned whenever a boss has been seen.
		if (hunleff == null)
		{
			return null;
		}

		return GauntletCraftable.TIER_2_BOW;
	}

	/**
	 * Decides whether an item is worth taking. A teleport crystal is wanted if one is already held
	 * or more than one slot is free; otherwise it falls through to the general checks.
	 */
	public boolean needs(int itemId)
	{
		Map<GauntletResource, Integer> required = getRequiredResources();

		if (GauntletCraftable.TELEPORT_CRYSTAL.getItemIds().contains(itemId))
		{
			if (Inventory.contains(itemId) || Inventory.getFreeSlots() > 1)
			{
				return true;
			}
		}

		// Shards are always wanted, and fish while at least 3 slots are free; anything else must
		// belong to a resource whose remaining count is positive, and unknown items give false.
		if (!GauntletResource.CRYSTAL_SHARD.getResourceItemIds().contains(itemId)
			&& (Inventory.getFreeSlots() < 3 || !GauntletResource.FISH.getResourceItemIds().contains(itemId)))
		{
			boolean found = false;

			for (Map.Entry<GauntletResource, Integer> e : required.entrySet())
			{
				GauntletResource key = e.getKey();

				if (!key.getResourceItemIds().contains(itemId))
				{
					continue;
				}

				found = true;
				int value = e.getValue();

				if (value <= 0)
				{
					return false;
				}
			}

			return found;
		}

		// Shards, and fish while there is room for them.
		return true;
	}

	/**
	 * Sums resource costs of every required gear piece, adds shard cost for potion vials, sets
	 * herb and fish targets per stage, then subtracts what is owned; values can go negative when
	 * there is surplus. Each call rebuilds the gear list.
	 */
	public Map<GauntletResource, Integer> getRequiredResources()
	{
		Map<GauntletResource, Integer> required = new HashMap<>();
		List<GauntletCraftable> requiredGear = getRequiredGear();

		for (GauntletCraftable gauntletCraftable : requiredGear)
		{
			for (Map.Entry<GauntletResource, Integer> e : gauntletCraftable.getResourceList().entrySet())
			{
				required.put(e.getKey(),
					required.getOrDefault(e.getKey(), 0) + e.getValue());
			}
		}

		int potions = Math.min(config.potionGoal(), 1);

		if (explorationStage == ExplorationStage.PREPARE_BOSS_FIGHT)
		{
			potions = config.potionGoal() - getCurrentVials();
		}

		// Shards needed for vials: potion count times the vial's shard cost.
		int mixedFish = potions * GauntletCraftable.VIAL.getResourceList().get(GauntletResource.CRYSTAL_SHARD);

		required.put(
			GauntletResource.CRYSTAL_SHARD,
			required.getOrDefault(GauntletResource.CRYSTAL_SHARD, 0) +
				mixedFish
		);

		if (
			explorationStage != ExplorationStage.EXTRA_FOOD_EXPLORE
				&& explorationStage != ExplorationStage.PREPARE_BOSS_FIGHT
		)
		{
			if (explorationStage == ExplorationStage.FIRST_ROTATION_EXPLORE)
			{
				// If we have not explored the entire map once already, assume we only have the minimum.
				required.put(GauntletResource.HERB, potions);
			}
			else
			{
				required.put(GauntletResource.HERB, config.potionGoal() - Inventory.getCount(
					listToPredicate(GauntletConstants.FINISHED_POTION)));
			}

			if (config.fishGoal() > 10)
			{
				// Integer division rounds down: goal 20 gives 20/8*4 = 8, while goal 10 uses the
				// branch below for 10/4*4 = 8, and goal 7 gives 4.
				required.put(GauntletResource.FISH, config.fishGoal() / 8 * 4);
			}
			else
			{
				required.put(GauntletResource.FISH, config.fishGoal() / 4 * 4);
			}
		}
		else if (Inventory.getFreeSlots() > 0)
		{
			// Just do max.
			required.put(GauntletResource.FISH, config.fishGoal());
		}

		// Only existing keys are updated, so putting values while iterating the key set makes no
		// structural change to the HashMap.
		for (GauntletResource gauntletResource : required.keySet())
		{
			int owned = 0;

			if (gauntletResource == GauntletResource.FISH)
			{
				// Fish use getTotalFish so paddlefish and spawn-room stock count toward the
				// target.
				owned = getTotalFish();
			}
			else
			{
				owned = Inventory.getCount(true, listToPredicate(gauntletResource.getResourceItemIds()));
			}

			required.put(gauntletResource, required.get(gauntletResource) - owned);
		}

		return required;
	}

	private int getCurrentVials()
	{
		List<Integer> vials = GauntletCraftable.VIAL.getItemIds();

		// Also counts the id one above each vial id, together with finished and unfinished
		// potions.
		List<Integer> potions = vials.stream().map(i -> i + 1).collect(Collectors.toList());

		List<Integer> combined = new ArrayList<>(vials);
		combined.addAll(potions);

		return Inventory.getCount(listToPredicate(combined)) + getCurrentPotions();
	}

	private int getCurrentPotions()
	{
		return Inventory.getCount(listToPredicate(GauntletConstants.FINISHED_POTION)) + Inventory.getCount(listToPredicate(
			GauntletConstants.UNF_POTION));
	}

	public boolean canCraft(GauntletCraftable item)
	{
		// An item with no resource entries returns true without checking its upgrade chain.
		Map<GauntletResource, Integer> resources = item.getResourceList();

		for (Map.Entry<GauntletResource, Integer> e : resources.entrySet())
		{
			// A missing base tier must itself be craftable, checked recursively; e.g. a tier-3
			// piece with no tier 2 held requires tier 2 to pass this same test.
			if (
				item.getUpgradesFrom() != null
					&& !Inventory.contains(listToPredicate(item.getUpgradesFrom().getItemIds()))
					&& !Equipment.contains(listToPredicate(item.getUpgradesFrom().getItemIds()))
					&& !canCraft(item.getUpgradesFrom())
			)
			{
				return false;
			}

			if (e.getKey().getInventoryCount() < e.getValue())
			{
				// Missing resource.
				return false;
			}
		}

		return true;
	}

	private static String xorDecodeBase64(String obfuscatedData, String key)
	{
		// Base64-decodes the input, then XORs each character with the key's characters cycled in
		// order.
		obfuscatedData = new String(Base64.getDecoder().decode(obfuscatedData.getBytes(StandardCharsets.UTF_8)),
				StandardCharsets.UTF_8);
		StringBuilder stringBuilder = new StringBuilder();
		char[] decodeChars = key.toCharArray();

		for (int i = 0, j = 0; i < obfuscatedData.length(); i++, j++)
		{
			char decodeChar = obfuscatedData.toCharArray()[i];
			decodeChar ^= decodeChars[j % decodeChars.length];
			stringBuilder.append((char) decodeChar);
		}

		return String.valueOf(stringBuilder);
	}

	/**
	 * Hashes the key string with the named digest, uses the first 8 bytes as a DES key, and
	 * decrypts the Base64 input; any failure is printed and null returned.
	 */
	private static String decryptDesWithDigestKey(String encryptedResult, String keyString)
	{
		try
		{
			MessageDigest digest = MessageDigest.getInstance("");
			byte[] digestedKey = digest.digest(keyString.getBytes(StandardCharsets.UTF_8));
			byte[] keyBytes = Arrays.copyOf(digestedKey, 8);
			SecretKeySpec key = new SecretKeySpec(keyBytes, "DES");

			Cipher cipher = Cipher.getInstance("DES");
			cipher.init(Cipher.DECRYPT_MODE, key);
			byte[] decoded = Base64.getDecoder().decode(encryptedResult.getBytes(StandardCharsets.UTF_8));
			byte[] decrypted = cipher.doFinal(decoded);
			return new String(decrypted, StandardCharsets.UTF_8);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Same as decryptDesWithDigestKey but the whole digest is the key for the named cipher.
	 */
	private static String decryptWithDigestKey(String encryptedResult, String keyString)
	{
		try
		{
			MessageDigest digest = MessageDigest.getInstance("");
			byte[] keyBytes = digest.digest(keyString.getBytes(StandardCharsets.UTF_8));
			SecretKeySpec key = new SecretKeySpec(keyBytes, "");

			Cipher cipher = Cipher.getInstance("");
			cipher.init(Cipher.DECRYPT_MODE, key);
			byte[] decoded = Base64.getDecoder().decode(encryptedResult.getBytes(StandardCharsets.UTF_8));
			byte[] decrypted = cipher.doFinal(decoded);
			return new String(decrypted, StandardCharsets.UTF_8);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return null;
	}

	public int getSecondsLeft()
	{
		// Child 4 of the gauntlet timer group holds the countdown text; a missing widget or text
		// gives 0.
		Widget timerWidget = Widgets.get(WidgetInfo.GAUNTLET_TIMER_CONTAINER.getGroupId(), 4);

		if (timerWidget == null)
		{
			return 0;
		}

		String timeStr = timerWidget.getText();

		if (timeStr == null)
		{
			return 0;
		}

		String[] timeParts = timeStr.split(lookupStrings[1]);
		// Parts 1 and 2 are taken as minutes and seconds; e.g. parts "3" and "25" give 3 * 60 + 25
		// = 205.
		int minutes = Integer.parseInt(timeParts[1].trim());
		int seconds = Integer.parseInt(timeParts[2].trim());

		return seconds + minutes * 60;
	}

	@Subscribe
	public void onGameStateChanged(GameStateChanged e)
	{
		// Checked on each LOGGED_IN; leaving the gauntlet drops the map and stage while the boss
		// and other fields keep their last values.
		if (e.getGameState() != GameState.LOGGED_IN)
		{
			return;
		}

		if (!isInside())
		{
			if (map != null)
			{
				map.clear();
				map = null;
			}

			explorationStage = ExplorationStage.OUTSIDE;
		}
	}

	public boolean isInside()
	{
		// Inside means not on the login screen and the in-gauntlet varbit equals 1.
		return Game.getState() != GameState.LOGIN_SCREEN
				&& Vars.getBit(GauntletConstants.IN_GAUNTLET_VARBIT) == 1;
	}

	public GauntletDemiBoss getRequiredDemiBoss()
	{
		// With the tier-3 option, a dragon is needed when the orb is required, none is held and no
		// tier-3 staff is equipped; a dark beast likewise for the bowstring and tier-3 bow. A
		// nearby one is preferred, else the first, else null.
		if (config.makeT3Offhand())
		{
			List<GauntletDemiBoss> required = new ArrayList<>();

			Map<GauntletResource, Integer> resources = getRequiredResources();

			if (
				resources.containsKey(GauntletResource.CRYSTAL_ORB)
					&& GauntletResource.CRYSTAL_ORB.getInventoryCount() == 0
					&& !Equipment.contains(GauntletCraftable.TIER_3_STAFF.getItemIdsArray())
			)
			{
				required.add(GauntletDemiBoss.DRAGON);
			}

			if (
				resources.containsKey(GauntletResource.CRYSTALLINE_BOWSTRING)
					&& GauntletResource.CRYSTALLINE_BOWSTRING.getInventoryCount() == 0
					&& !Inventory.contains(GauntletCraftable.TIER_3_BOW.getItemIdsArray())
			)
			{
				required.add(GauntletDemiBoss.DARK_BEAST);
			}

			for (GauntletDemiBoss demiBoss : required)
			{
				NPC nearest = NPCs.getNearest(demiBoss.getPossibleIds());

				if (nearest != null)
				{
					// Prefer a demi-boss that is nearby.
					return demiBoss;
				}
			}

			return required.size() == 0 ? null : required.get(0);
		}

		if (hunleff == null)
		{
			return null;
		}

		// Otherwise the boss's overhead picks it: any icon other than MAGIC means the dragon, and
		// null is returned once its item or drop is held.
		GauntletDemiBoss required = hunleff.getOverhead() != HeadIcon.MAGIC ? GauntletDemiBoss.DRAGON :
				GauntletDemiBoss.DARK_BEAST;

		boolean hasItem = hasItemOf(required);

		return hasItem ? null : required;
	}

	private boolean hasItemOf(GauntletDemiBoss demiBoss)
	{
		// Owning the finished tier-3 weapon counts the same as holding the demi-boss drop.
		if (
			demiBoss == GauntletDemiBoss.DRAGON
				&& hasInventoryOrEquipment(GauntletCraftable.TIER_3_STAFF)
		)
		{
			return true;
		}

		if (
			demiBoss == GauntletDemiBoss.DARK_BEAST
				&& hasInventoryOrEquipment(GauntletCraftable.TIER_3_BOW)
		)
		{
			return true;
		}

		return demiBoss.getDrop().getInventoryCount() > 0;
	}

	private boolean hasInventoryOrEquipment(GauntletCraftable item)
	{
		// Checks both inventory and worn equipment for any of the item's ids.
		return Inventory.contains(anItem -> item.getItemIds().contains(anItem.getId()))
				|| Equipment.contains(anItem -> item.getItemIds().contains(anItem.getId()));
	}

}

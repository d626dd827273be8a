package gg.normetro.plugins.gauntlet;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import gg.normetro.client.host.Host;
import gg.normetro.client.host.Interaction;
import gg.normetro.plugins.gauntlet.manager.GauntletManager;
import gg.normetro.plugins.gauntlet.model.GauntletConstants;
import gg.normetro.plugins.gauntlet.model.GauntletCraftable;
import gg.normetro.plugins.gauntlet.model.GauntletDemiBoss;
import gg.normetro.plugins.gauntlet.model.GauntletMap;
import gg.normetro.plugins.gauntlet.model.GauntletResource;
import gg.normetro.plugins.gauntlet.model.Room;

import java.util.List;
import java.util.stream.Collectors;

import net.runelite.api.Client;
import net.runelite.api.EquipmentInventorySlot;
import net.runelite.api.GameObject;
import net.runelite.api.GameState;
import net.runelite.api.HeadIcon;
import net.runelite.api.Item;
import net.runelite.api.NPC;
import net.runelite.api.Player;
import net.runelite.api.Point;
import net.runelite.api.Skill;
import net.runelite.api.TileItem;
import net.runelite.api.TileObject;
import net.runelite.api.coords.WorldPoint;
import net.runelite.api.events.GameObjectSpawned;
import net.runelite.api.events.NpcSpawned;
import net.runelite.client.eventbus.EventBus;
import net.runelite.rs.api.RSNPCComposition;
import net.unethicalite.api.magic.SpellBook;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Nested;
import org.junit.jupiter.api.Test;

class SquireGauntletTest
{
    private static final int IN_GAUNTLET = 9178;
    private static final int IN_BOSS_ROOM = 9177;
    private static final int CHEST_LOOTABLE = 9179;
    private static final int NATURE_RUNE = 561;
    // The boss room's south-west corner: rooms are 16 tiles square, on plane 1
    private static final WorldPoint BOSS_BASE = new WorldPoint(3248, 3248, 1);

    private final Host host = new Host();
    private final Client client = host.getClient();
    private final EventBus eventBus = host.getEventBus();
    private Player player;

    @BeforeEach
    void logIn()
    {
        client.setGameState(GameState.LOGGED_IN);
        client.setBaseX(3200);
        client.setBaseY(3200);
        player = new Player("Player", new WorldPoint(3040, 6120, 1));
        client.setLocalPlayer(player);
    }

    @AfterEach
    void unpause()
    {
        SquireGauntlet.setPrepPaused(false);
    }

    // The centre of the room at these map indices
    private static WorldPoint room(int x, int y)
    {
        return BOSS_BASE.dx((x - 3) * 16 + 8).dy((y - 3) * 16 + 8);
    }

    private Item add(int id, int quantity)
    {
        Item item = new Item(id, "item " + id, quantity);
        client.getInventory().add(item);
        return item;
    }

    private List<Interaction> tick()
    {
        client.getInteractions().clear();
        host.tick();
        return client.getInteractions();
    }

    private static Interaction interaction(String what, Object target, Object option)
    {
        return new Interaction(what, target, option);
    }

    private SquireGauntlet start()
    {
        return host.start(SquireGauntlet.class);
    }

    /**
     * Puts the player in the spawn room at (3, 1), and spawns the boss barrier, which builds the map.
     */
    private void enter()
    {
        client.getVarbits().put(IN_GAUNTLET, 1);
        player.setWorldLocation(room(3, 1));
        spawn(new GameObject(GauntletConstants.BOSS_BARRIER[0], "Barrier", room(3, 3)));
    }

    private void spawn(GameObject object)
    {
        client.getObjects().add(object);
        eventBus.post(new GameObjectSpawned(object));
    }

    // Lights a node in each room of the first rotation around the boss room
    private void discoverRing()
    {
        int[][] ring = {{2, 2}, {3, 2}, {4, 2}, {4, 3}, {4, 4}, {3, 4}, {2, 4}, {2, 3}};
        for (int[] position : ring)
        {
            eventBus.post(new GameObjectSpawned(new GameObject(GauntletConstants.NODE_GAME_OBJECT_IDS[0], "Node",
                    room(position[0], position[1]))));
        }
    }

    private NPC hunllef(HeadIcon overhead)
    {
        NPC boss = new NPC(GauntletConstants.CRYSTALLINE_HUNLEFF, GauntletConstants.BOSS_NAME.get(0), room(3, 3).dx(-2),
                "Attack");
        boss.setComposition(new RSNPCComposition(overhead.ordinal()));
        client.getNpcs().add(boss);
        eventBus.post(new NpcSpawned(boss));
        return boss;
    }

    private void fightBoss()
    {
        enter();
        client.getVarbits().put(IN_BOSS_ROOM, 1);
        player.setWorldLocation(room(3, 3));
    }

    private static List<Interaction> only(List<Interaction> interactions, String what)
    {
        return interactions.stream().filter(i -> i.getWhat().equals(what)).collect(Collectors.toList());
    }

    @Nested
    class BossFight
    {
        @Test
        void attacksTheBossThenWaitsForTheWeapon()
        {
            start();
            fightBoss();
            NPC boss = hunllef(HeadIcon.RANGED);

            assertTrue(tick().contains(interaction("interact", boss, "Attack")));
            for (int i = 0; i < 3; i++)
            {
                assertFalse(tick().contains(interaction("interact", boss, "Attack")));
            }
            assertTrue(tick().contains(interaction("interact", boss, "Attack")));

            boss.setDead(true);
            tick();
            tick();
            tick();
            tick();
            assertFalse(tick().contains(interaction("interact", boss, "Attack")));
        }

        @Test
        void wieldsTheBowAgainstAMagicOverheadAndTheStaffAgainstARangedOne()
        {
            Item staff = new Item(GauntletCraftable.TIER_3_STAFF.getItemIds().get(0), "staff", 1, "Wield");
            client.getEquipment().put(EquipmentInventorySlot.WEAPON, staff);
            Item bow = add(GauntletCraftable.TIER_2_BOW.getItemIds().get(0), 1);
            start();
            fightBoss();
            NPC boss = hunllef(HeadIcon.MAGIC);

            assertTrue(tick().contains(interaction("interact", bow, "Wield")));

            boss.setComposition(new RSNPCComposition(HeadIcon.RANGED.ordinal()));
            assertTrue(only(tick(), "interact").stream().noneMatch(i -> "Wield".equals(i.getOption())));

            client.getEquipment().put(EquipmentInventorySlot.WEAPON, bow);
            client.getInventory().remove(bow);
            client.getInventory().add(staff);
            assertTrue(tick().contains(interaction("interact", staff, "Wield")));
        }
    }

    @Nested
    class Preparation
    {
        @Test
        void makesTheGearAtTheSingingBowlOnceTheRotationIsDone()
        {
            add(GauntletConstants.WEAPON_FRAME_IDS[0], 1);
            add(GauntletResource.CRYSTAL_SHARD.getResourceItemIds().get(0), 60);
            TileObject bowl = new TileObject(36063, "Singing bowl", room(3, 1).dx(2));
            client.getObjects().add(bowl);
            start();
            enter();
            discoverRing();

            assertTrue(tick().contains(interaction("interact", bowl, "Sing-crystal")));

            client.setProductionOpen(true);
            // with no boss seen yet no weapon is made: the first item is a vial, second in the menu
            assertTrue(tick().contains(interaction("choose", "production", GauntletCraftable.VIAL.ordinal() + 1)));
        }

        @Test
        void walksHomeToTheBowlFromAnotherRoom()
        {
            add(GauntletConstants.WEAPON_FRAME_IDS[0], 1);
            add(GauntletResource.CRYSTAL_SHARD.getResourceItemIds().get(0), 60);
            start();
            enter();
            discoverRing();
            player.setWorldLocation(room(3, 2));

            assertTrue(tick().contains(interaction("walk", room(3, 1), null)));
        }

        @Test
        void takesTheHarpoonBackWhenFishIsNeeded()
        {
            TileItem harpoon = new TileItem(GauntletResource.FISH.getToolIds().get(0), 1, room(3, 1).dx(1));
            client.getGroundItems().add(harpoon);
            start();
            enter();

            assertTrue(tick().contains(interaction("interact", harpoon, "Take")));

            add(GauntletResource.FISH.getToolIds().get(0), 1);
            assertFalse(tick().contains(interaction("interact", harpoon, "Take")));
        }
    }

    @Nested
    class Outside
    {
        @Test
        void lootsTheRewardChestWhileItCanBeLooted()
        {
            TileObject chest = new TileObject(GauntletConstants.REWARD_CHEST_OBJECT_ID, "Reward Chest",
                    player.getWorldLocation().dx(2));
            client.getObjects().add(chest);
            client.getVarbits().put(CHEST_LOOTABLE, 1);
            start();

            assertTrue(tick().contains(interaction("interact", chest, "Loot")));
        }

        @Test
        void highAlchsTheListedItemsWithNatureRunes()
        {
            host.getConfigManager().setConfiguration("alching", "1127, 1079");
            client.setSkill(Skill.MAGIC, 55);
            add(1093, 1);
            Item legs = add(1079, 1);
            start();

            assertTrue(only(tick(), "cast").isEmpty());

            add(NATURE_RUNE, 5);
            assertEquals(List.of(interaction("cast", legs, SpellBook.Standard.HIGH_LEVEL_ALCHEMY)), only(tick(), "cast"));

            client.setSkill(Skill.MAGIC, 54);
            assertTrue(only(tick(), "cast").isEmpty());
        }
    }

    @Nested
    class Rules
    {
        private GauntletManager manager;

        @BeforeEach
        void createManager()
        {
            manager = new GauntletManager(eventBus, client, host.getConfigManager().getConfig(GauntletConfig.class));
            manager.register();
            enter();
        }

        @Test
        void mapIsTheGridAroundTheBarriersRoomWithTheSpawnRoomWhereThePlayerStood()
        {
            GauntletMap map = manager.getMap();

            assertEquals(3, map.getBossRoom().getMapX());
            assertEquals(3, map.getBossRoom().getMapY());
            assertEquals(new Point(3, 1), map.getSpawnRoom().getIndices());
            assertTrue(map.getSpawnRoom() == map.getRoomFor(room(3, 1)));
            assertNull(map.getRoomFor(room(7, 3)));
        }

        @Test
        void pathLeadsFromTheTargetBackToTheStartAroundTheBossRoom()
        {
            GauntletMap map = manager.getMap();
            Room target = map.getRoomFor(room(3, 5));

            List<Room> path = map.getPath(room(3, 1), target);

            assertTrue(path.get(0) == target);
            assertTrue(path.get(path.size() - 1) == map.getSpawnRoom());
            assertFalse(path.contains(map.getBossRoom()));
            // around the boss room the shortest way is six steps, seven rooms
            assertEquals(7, path.size());
            for (int i = 1; i < path.size(); i++)
            {
                assertTrue(path.get(i).neighbours(path.get(i - 1)));
            }
            assertTrue(map.getPath(room(9, 9), target).isEmpty());
        }

        @Test
        void firstRotationGoesFromTheSpawnRoomRoundTheRing()
        {
            GauntletMap map = manager.getMap();

            assertTrue(map.getCycleLastExploredRoom() == map.getSpawnRoom());
            assertTrue(map.getCycleFirstUnexploredRoom().get() == map.getRoomFor(room(3, 2)));

            eventBus.post(new GameObjectSpawned(new GameObject(GauntletConstants.NODE_GAME_OBJECT_IDS[0], "Node",
                    room(3, 2))));
            assertTrue(map.getCycleFirstUnexploredRoom().get() == map.getRoomFor(room(4, 2)));

            discoverRing();
            assertTrue(map.getCycleFirstUnexploredRoom().isEmpty());
        }

        @Test
        void demiBossIsFoundByEitherIdAndKeptOnItsRoom()
        {
            NPC dragon = new NPC(9047, "Corrupted Dragon", room(5, 3));
            eventBus.post(new NpcSpawned(dragon));

            assertEquals(GauntletDemiBoss.DRAGON, manager.getMap().getRoomFor(room(5, 3)).getDemiBoss());
            assertEquals(GauntletDemiBoss.BEAR, GauntletDemiBoss.forId(9032));
            assertNull(GauntletDemiBoss.forId(GauntletConstants.CRYSTALLINE_HUNLEFF));
        }

        @Test
        void aTierIsMadeFromTheTierBelowItOrFromWhatMakesThatTier()
        {
            add(GauntletResource.CRYSTAL_ORB.getResourceItemIds().get(0), 1);
            assertFalse(manager.canCraft(GauntletCraftable.TIER_3_STAFF));

            Item staff = add(GauntletCraftable.TIER_2_STAFF.getItemIds().get(0), 1);
            assertTrue(manager.canCraft(GauntletCraftable.TIER_3_STAFF));

            client.getInventory().remove(staff);
            add(GauntletConstants.WEAPON_FRAME_IDS[0], 1);
            add(GauntletResource.CRYSTAL_SHARD.getResourceItemIds().get(0), 60);
            // the tier-1 staff can be made, and 60 shards are enough for tier 2 as well
            assertTrue(manager.canCraft(GauntletCraftable.TIER_3_STAFF));
        }

        @Test
        void weaponsAreMadeTierByTierOnceTheBossIsKnown()
        {
            assertTrue(manager.getTierWeapons().isEmpty());

            hunllef(HeadIcon.MELEE);
            assertEquals(List.of(GauntletCraftable.TIER_1_STAFF, GauntletCraftable.TIER_2_STAFF,
                    GauntletCraftable.TIER_3_STAFF), manager.getTierWeapons());

            add(GauntletCraftable.TIER_2_STAFF.getItemIds().get(1), 1);
            assertEquals(List.of(GauntletCraftable.TIER_3_STAFF), manager.getTierWeapons());
        }
    }
}

package gg.normetro.plugins.gauntlet;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import gg.normetro.client.event.RecordingChangeRequested;
import gg.normetro.client.host.Host;
import gg.normetro.client.host.Interaction;
import gg.normetro.plugins.gauntlet.manager.GameTickManager;
import gg.normetro.plugins.gauntlet.manager.GauntletManager;
import gg.normetro.plugins.gauntlet.model.GauntletConstants;
import gg.normetro.plugins.gauntlet.model.GauntletCraftable;
import gg.normetro.plugins.gauntlet.model.GauntletDemiBoss;
import gg.normetro.plugins.gauntlet.model.GauntletMap;
import gg.normetro.plugins.gauntlet.model.ExplorationStage;
import gg.normetro.plugins.gauntlet.model.GauntletResource;
import gg.normetro.plugins.gauntlet.model.OffensivePrayer;
import gg.normetro.plugins.gauntlet.overlay.GauntletInfoBox;
import gg.normetro.plugins.gauntlet.model.Room;
import gg.normetro.plugins.gauntlet.tasks.boss.TickEatStomp;
import gg.normetro.plugins.gauntlet.tasks.initial.ExploreTask;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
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
import net.runelite.api.Prayer;
import net.runelite.api.Skill;
import net.runelite.api.TileItem;
import net.runelite.api.TileObject;
import net.runelite.api.World;
import net.runelite.api.WorldType;
import net.runelite.api.coords.WorldPoint;
import net.runelite.api.events.GameObjectSpawned;
import net.runelite.api.events.GameStateChanged;
import net.runelite.api.events.ItemSpawned;
import net.runelite.api.events.NpcSpawned;
import net.runelite.api.widgets.Widget;
import net.runelite.client.eventbus.EventBus;
import net.runelite.rs.api.RSNPCComposition;
import net.unethicalite.api.magic.SpellBook;
import net.unethicalite.api.widgets.Tab;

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

    private GauntletManager manager()
    {
        return host.getInjector().getInstance(GauntletManager.class);
    }

    // Adds the prayer's widget to the prayer book
    private Widget prayerWidget(Prayer prayer)
    {
        Widget widget = new Widget(prayer.getWidgetInfo().getGroupId(), prayer.getWidgetInfo().getChildId(),
                prayer.name());
        client.addWidget(widget);
        return widget;
    }

    private static boolean interactsWith(List<Interaction> interactions, Object target)
    {
        return interactions.stream().anyMatch(i -> i.getTarget() == target);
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

        @Test
        void recordsTheLightningThatSpawns()
        {
            start();
            fightBoss();
            NPC lightning = new NPC(GauntletConstants.GAUNTLET_BOSS_LIGHTNING_IDS.get(0), "Tornado", room(3, 3));
            eventBus.post(new NpcSpawned(lightning));

            assertTrue(host.getInjector().getInstance(GameTickManager.class).getLightningSpawn() == lightning);
        }

        @Test
        void praysAgainstMissilesFirst()
        {
            Widget missiles = prayerWidget(Prayer.PROTECT_FROM_MISSILES);
            start();
            fightBoss();
            hunllef(HeadIcon.MELEE);

            assertTrue(tick().contains(interaction("click", missiles, null)));
        }

        @Test
        void flicksSteelSkinOnlyWithMysticMightOrEagleEye()
        {
            Widget steelSkin = prayerWidget(Prayer.STEEL_SKIN);
            host.getConfigManager().setConfiguration("flickBossFight", true);
            fightBoss();
            for (OffensivePrayer offensive : OffensivePrayer.values())
            {
                host.getConfigManager().setConfiguration("offensiveMeleePrayer", offensive);
                SquireGauntlet plugin = start();
                spawn(new GameObject(GauntletConstants.BOSS_BARRIER[0], "Barrier", room(3, 3)));
                hunllef(HeadIcon.MELEE);

                boolean steelSkinPrayed = tick().contains(interaction("click", steelSkin, null));
                assertEquals(offensive == OffensivePrayer.MYSTIC_MIGHT || offensive == OffensivePrayer.EAGLE_EYE,
                        steelSkinPrayed, offensive.name());
                plugin.stop();
            }
        }

        @Test
        void stepsOutFromUnderTheBoss()
        {
            start();
            fightBoss();
            NPC boss = hunllef(HeadIcon.RANGED);
            player.setWorldLocation(boss.getWorldLocation());

            List<Interaction> walks = only(tick(), "walk");

            assertEquals(1, walks.size());
            assertFalse(walks.get(0).getTarget().equals(boss.getWorldLocation()));
        }

        @Test
        void dodgesAHazardWithoutAttackingThenAttacksFromTheSafeTile()
        {
            start();
            fightBoss();
            NPC boss = hunllef(HeadIcon.RANGED);
            NPC tornado = new NPC(GauntletConstants.GAUNTLET_BOSS_LIGHTNING_IDS.get(0), "Tornado", room(3, 3).dx(1));
            client.getNpcs().add(tornado);

            List<Interaction> dodge = tick();
            List<Interaction> walks = only(dodge, "walk");
            assertEquals(1, walks.size());
            assertFalse(dodge.contains(interaction("interact", boss, "Attack")));

            client.getNpcs().remove(tornado);
            player.setWorldLocation((WorldPoint) walks.get(0).getTarget());
            assertTrue(tick().contains(interaction("interact", boss, "Attack")));
        }

        @Test
        void eatsWhenTheBossStompsRightAfterThePlayerStoodUnderIt()
        {
            Item paddlefish = add(GauntletConstants.PADDLEFISH.get(0), 1);
            client.setSkill(Skill.HITPOINTS, 99);
            client.setTickCount(1000);
            start();
            fightBoss();
            NPC boss = hunllef(HeadIcon.RANGED);
            boss.setAnimation(8418);

            assertFalse(interactsWith(tick(), paddlefish));

            player.setWorldLocation(boss.getWorldLocation());
            tick();
            player.setWorldLocation(boss.getWorldLocation().dx(2));
            assertTrue(interactsWith(tick(), paddlefish));
        }

        @Test
        void eatsBelowTheThreshold()
        {
            Item paddlefish = add(GauntletConstants.PADDLEFISH.get(0), 1);
            client.setSkill(Skill.HITPOINTS, 99);
            start();
            fightBoss();
            hunllef(HeadIcon.RANGED);

            assertFalse(interactsWith(tick(), paddlefish));

            client.getBoostedLevels().put(Skill.HITPOINTS, 45);
            assertTrue(interactsWith(tick(), paddlefish));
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
        @Test
        void dropsAtMostSixRawFishInTheSpawnRoom()
        {
            add(GauntletConstants.WEAPON_FRAME_IDS[0], 1);
            add(GauntletResource.CRYSTAL_SHARD.getResourceItemIds().get(0), 60);
            for (int i = 0; i < 8; i++)
            {
                add(GauntletResource.FISH.getResourceItemIds().get(0), 1);
            }
            start();
            enter();
            discoverRing();

            List<Interaction> drops = tick().stream()
                    .filter(i -> i.getTarget() instanceof Item
                            && GauntletResource.FISH.getResourceItemIds().contains(((Item) i.getTarget()).getId()))
                    .collect(Collectors.toList());

            assertEquals(6, drops.size());
        }
    }

    @Nested
    class Stages
    {
        @Test
        void givesUpAndLeavesByThePlatformWhenTheBossProtectsFromMagicWithoutATier3Offhand()
        {
            TileObject platform = new TileObject(GauntletConstants.TELEPORT_PLATFORM.get(0), "Teleport Platform",
                    room(3, 1).dx(-3));
            client.getObjects().add(platform);
            start();
            enter();
            hunllef(HeadIcon.MAGIC);

            tick();
            assertEquals(ExplorationStage.GIVE_UP, manager().getExplorationStage());
            assertTrue(interactsWith(tick(), platform));
        }

        @Test
        void isOutsideAgainOnceLoggedInOutside()
        {
            start();
            enter();
            assertEquals(ExplorationStage.FIRST_ROTATION_EXPLORE, manager().getExplorationStage());

            client.getVarbits().put(IN_GAUNTLET, 0);
            eventBus.post(new GameStateChanged(GameState.LOGGED_IN));

            assertEquals(ExplorationStage.OUTSIDE, manager().getExplorationStage());
            assertNull(manager().getMap());
        }

        @Test
        void demiBossStageAtHomeWaitsUntilNothingIsMissing()
        {
            host.getConfigManager().setConfiguration("makeArmour", false);
            add(GauntletConstants.WEAPON_FRAME_IDS[0], 1);
            add(GauntletResource.CRYSTAL_SHARD.getResourceItemIds().get(0), 41);
            // a vial filled with water
            add(GauntletCraftable.VIAL.getItemIds().get(0) + 1, 1);
            add(GauntletResource.HERB.getResourceItemIds().get(0), 1);
            for (int i = 0; i < 4; i++)
            {
                add(GauntletResource.FISH.getResourceItemIds().get(0), 1);
            }
            start();
            enter();
            discoverRing();

            tick();
            tick();
            assertEquals(ExplorationStage.DEMI_BOSS_EXPLORE, manager().getExplorationStage());
            // the vial, the teleport crystal and a potion still need 19 more shards
            tick();
            assertEquals(ExplorationStage.DEMI_BOSS_EXPLORE, manager().getExplorationStage());
        }
        @Test
        void goesFromCreatingThroughTheDemiBossStageToCookingAndThenAbortsWithTooLittleFood()
        {
            host.getConfigManager().setConfiguration("makeArmour", false);
            host.getConfigManager().setConfiguration("potionGoal", 1);
            host.getConfigManager().setConfiguration("fishGoal", 4);
            add(GauntletConstants.WEAPON_FRAME_IDS[0], 1);
            add(GauntletResource.CRYSTAL_SHARD.getResourceItemIds().get(0), 30);
            add(GauntletCraftable.VIAL.getItemIds().get(0) + 1, 1);
            add(GauntletResource.HERB.getResourceItemIds().get(0), 1);
            List<Item> rawFish = new ArrayList<>();
            for (int i = 0; i < 4; i++)
            {
                rawFish.add(add(GauntletResource.FISH.getResourceItemIds().get(0), 1));
            }
            TileObject range = new TileObject(GauntletConstants.RANGE_IDS.get(0), "Range", room(3, 1).dx(4));
            TileObject platform = new TileObject(GauntletConstants.TELEPORT_PLATFORM.get(0), "Teleport Platform",
                    room(3, 1).dx(-3));
            client.getObjects().addAll(List.of(range, platform));
            start();
            enter();
            discoverRing();

            List<ExplorationStage> stages = new ArrayList<>();
            boolean cooked = false;
            for (int i = 0; i < 6; i++)
            {
                cooked |= interactsWith(tick(), range);
                stages.add(manager().getExplorationStage());
            }
            assertEquals(List.of(ExplorationStage.FIRST_ROTATION_CREATE, ExplorationStage.DEMI_BOSS_EXPLORE,
                    ExplorationStage.PREPARE_BOSS_FIGHT), stages.stream().distinct().collect(Collectors.toList()));
            assertTrue(cooked);

            client.getInventory().removeAll(rawFish);
            for (int i = 0; i < 4; i++)
            {
                add(GauntletConstants.PADDLEFISH.get(0), 1);
            }
            tick();
            assertEquals(ExplorationStage.AFK, manager().getExplorationStage());
            assertTrue(interactsWith(tick(), platform));
        }
        @Test
        void attacksTheDemiBossWhoseDropMakesTheStaffTheBossIsOpenTo()
        {
            host.getConfigManager().setConfiguration("makeArmour", false);
            add(GauntletConstants.WEAPON_FRAME_IDS[0], 1);
            add(GauntletResource.CRYSTAL_SHARD.getResourceItemIds().get(0), 30);
            add(GauntletCraftable.VIAL.getItemIds().get(0) + 1, 1);
            NPC dragon = new NPC(GauntletDemiBoss.DRAGON.getPossibleIds()[0], "Crystalline Dragon", room(3, 0).dy(4));
            NPC darkBeast = new NPC(GauntletDemiBoss.DARK_BEAST.getPossibleIds()[0], "Crystalline Dark Beast",
                    room(3, 1).dx(-4));
            client.getNpcs().addAll(List.of(dragon, darkBeast));
            start();
            enter();
            discoverRing();
            hunllef(HeadIcon.RANGED);

            tick();
            tick();
            assertEquals(ExplorationStage.DEMI_BOSS_EXPLORE, manager().getExplorationStage());
            List<Interaction> interactions = tick();
            assertTrue(interactsWith(interactions, dragon));
            assertFalse(interactsWith(interactions, darkBeast));
        }
    }

    @Nested
    class Exploring
    {
        @BeforeEach
        void enterWithTheBossInSight()
        {
            start();
            enter();
            hunllef(HeadIcon.RANGED);
        }

        @Test
        void lightsTheNodeTowardsARoomThatMayHoldTheDemiBoss()
        {
            GameObject north = new GameObject(GauntletConstants.NODE_GAME_OBJECT_IDS[0], "Node", room(3, 1).dy(7));
            GameObject south = new GameObject(GauntletConstants.NODE_GAME_OBJECT_IDS[0], "Node", room(3, 1).dy(-8));
            client.getObjects().add(north);
            client.getObjects().add(south);

            List<Interaction> interactions = tick();

            assertTrue(interactsWith(interactions, south));
            assertFalse(interactsWith(interactions, north));
        }

        @Test
        void attacksAWeakMonsterForTheWeaponFrameThenForShards()
        {
            NPC rat = new NPC(GauntletConstants.CRYSTALLINE_RAT, "Crystalline rat", room(3, 1).dx(3));
            client.getNpcs().add(rat);

            assertTrue(tick().contains(interaction("interact", rat, null)));

            add(GauntletConstants.WEAPON_FRAME_IDS[0], 1);
            assertTrue(tick().contains(interaction("interact", rat, "")));
        }

        @Test
        void picksUpTheShardsThatDropNearby()
        {
            player.setWorldLocation(room(3, 2));
            TileItem shards = new TileItem(GauntletResource.CRYSTAL_SHARD.getResourceItemIds().get(0), 12,
                    room(3, 2).dx(2));
            client.getGroundItems().add(shards);
            eventBus.post(new ItemSpawned(shards));

            assertTrue(interactsWith(tick(), shards));
        }

        @Test
        void grindsShardsThenLetsThePestleGoAndMixesAHerbIntoAFilledVialWhileWalking()
        {
            Item pestle = add(GauntletConstants.PESTLE_AND_MORTAR.get(0), 1);
            Item shards = add(GauntletResource.CRYSTAL_SHARD.getResourceItemIds().get(0), 80);
            Item herb = add(GauntletResource.HERB.getResourceItemIds().get(0), 1);
            Item water = add(GauntletCraftable.VIAL.getItemIds().get(0) + 1, 1);
            player.setMoving(true);

            assertTrue(tick().contains(interaction("use", shards, pestle)));

            // with the dust made, the pestle and mortar is let go of first
            add(GauntletResource.CRYSTAL_DUST.getResourceItemIds().get(0), 20);
            assertTrue(interactsWith(tick(), pestle));

            client.getInventory().remove(pestle);
            assertTrue(tick().contains(interaction("use", herb, water)));
        }

        @Test
        void praysAgainstADemiBossInRangeAndMeleeAgainstAnAdjacentAttacker()
        {
            player.setWorldLocation(room(3, 0));
            NPC dragon = new NPC(GauntletDemiBoss.DRAGON.getPossibleIds()[0], "Crystalline Dragon", room(3, 0).dx(6));
            client.getNpcs().add(dragon);

            assertTrue(tick().contains(interaction("toggle", Prayer.PROTECT_FROM_MAGIC, null)));

            client.getNpcs().remove(dragon);
            NPC rat = new NPC(GauntletConstants.CRYSTALLINE_RAT, "Crystalline rat", room(3, 0).dx(1));
            rat.setInteracting(player);
            client.getNpcs().add(rat);
            List<Interaction> toggles = only(tick(), "toggle");
            assertTrue(toggles.contains(interaction("toggle", Prayer.PROTECT_FROM_MELEE, null)));
            assertFalse(toggles.contains(interaction("toggle", Prayer.PROTECT_FROM_MAGIC, null)));
        }

        @Test
        void praysTheOffensivePrayerOnlyWhileFighting()
        {
            host.getConfigManager().setConfiguration("offensiveMeleePrayer", OffensivePrayer.PIETY);
            player.setWorldLocation(room(3, 2));
            NPC rat = new NPC(GauntletConstants.CRYSTALLINE_RAT, "Crystalline rat", room(3, 2).dx(3));
            client.getNpcs().add(rat);
            player.setInteracting(rat);

            assertTrue(tick().contains(interaction("toggle", Prayer.PIETY, null)));
            assertTrue(client.getPrayers().contains(Prayer.PIETY));
            assertTrue(only(tick(), "toggle").isEmpty());

            player.setInteracting(null);
            assertTrue(tick().contains(interaction("toggle", Prayer.PIETY, null)));
            assertFalse(client.getPrayers().contains(Prayer.PIETY));
        }

        @Test
        void switchesPrayersOffInTheSpawnRoom()
        {
            client.getPrayers().add(Prayer.PIETY);

            assertTrue(tick().contains(interaction("toggle", Prayer.PIETY, null)));
        }

        @Test
        void wearsTheArmourWhileWalking()
        {
            Item helm = add(GauntletCraftable.TIER_1_HELM.getItemIds().get(0), 1);

            assertFalse(interactsWith(tick(), helm));

            player.setMoving(true);
            assertTrue(interactsWith(tick(), helm));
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

        @Test
        void entersTheGauntletWithAnEmptyInventory()
        {
            TileObject entrance = new TileObject(GauntletConstants.ENTRANCE_OBJECT_ID, "The Gauntlet",
                    player.getWorldLocation().dx(3));
            client.getObjects().add(entrance);
            client.setOpenTab(Tab.INVENTORY);
            start();

            assertTrue(tick().contains(interaction("interact", entrance, 0)));
        }

        @Test
        void turnsPrayersOffThenDepositsAFullInventory()
        {
            host.getConfigManager().setConfiguration("deposit", true);
            client.getPrayers().add(Prayer.PROTECT_FROM_MAGIC);
            TileObject box = new TileObject(36086, "Bank deposit box", player.getWorldLocation().dx(2));
            client.getObjects().add(box);
            for (int i = 0; i < 20; i++)
            {
                add(1093, 1);
            }
            start();

            assertEquals(List.of(interaction("toggle", Prayer.PROTECT_FROM_MAGIC, null)), tick());
            assertTrue(tick().contains(interaction("interact", box, 0)));
        }

        @Test
        void hopsToAnotherMembersWorldOfTheRegionWhileOthersAreAround()
        {
            host.getConfigManager().setConfiguration("hopUntilEmpty", true);
            client.getVarbits().put(CHEST_LOOTABLE, 1);
            World current = new World(302, WorldType.MEMBERS);
            World pvp = new World(325, WorldType.MEMBERS, WorldType.PVP);
            World free = new World(301);
            World target = new World(303, WorldType.MEMBERS);
            client.setWorld(current);
            client.getWorlds().addAll(List.of(current, pvp, free, target));
            client.getPlayers().add(new Player("Other", player.getWorldLocation().dx(1)));
            start();

            assertEquals(List.of(interaction("open", "world hopper", null)), only(tick(), "open"));
            assertEquals(List.of(interaction("hop", target, null)), only(tick(), "hop"));
        }

        @Test
        void cancelsRecordingOnlyInsideTheGauntlet()
        {
            start();
            RecordingChangeRequested outside = new RecordingChangeRequested();
            eventBus.post(outside);
            assertFalse(outside.isCancelled());

            enter();
            RecordingChangeRequested inside = new RecordingChangeRequested();
            eventBus.post(inside);
            assertTrue(inside.isCancelled());
        }

        @Test
        void switchesRunOnAboveFifteenEnergy()
        {
            client.addWidget(new Widget(160, 1, "run orb"));
            client.setRunEnergy(15);
            start();

            assertTrue(only(tick(), "toggle").isEmpty());

            client.setRunEnergy(16);
            assertEquals(List.of(interaction("toggle", "run", null)), only(tick(), "toggle"));
        }

        @Test
        void infoBoxShowsTheStage()
        {
            start();
            enter();
            GauntletInfoBox infoBox = (GauntletInfoBox) host.getOverlayManager().getOverlays().stream()
                    .filter(overlay -> overlay instanceof GauntletInfoBox).findFirst().get();

            infoBox.render(new BufferedImage(200, 200, BufferedImage.TYPE_INT_ARGB).createGraphics());

            assertTrue(infoBox.getLines().stream().anyMatch(line -> String.valueOf(line).endsWith("FIRST_ROTATION_EXPLORE")));
        }
    }

    @Nested
    class Rules
    {
        private GauntletManager manager;

        @BeforeEach
        void createManager()
        {
            start();
            enter();
            manager = manager();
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
        void onlyTheCentreRoomIsTheBossRoom()
        {
            GauntletMap map = manager.getMap();

            assertEquals(List.of(map.getBossRoom()), map.getRoomList(Room::isBoss));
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
        void plansNoOffhandAndNoDemiBossBeforeTheBossIsSeen()
        {
            host.getConfigManager().setConfiguration("fishGoal", 0);
            add(GauntletResource.CRYSTAL_SHARD.getResourceItemIds().get(0), 61);
            assertFalse(manager.getRequiredGear().contains(null));

            manager.setExplorationStage(ExplorationStage.DEMI_BOSS_EXPLORE);
            assertNull(manager.getRequiredDemiBoss());
            assertNull(manager.getCheckingRoom());
        }

        @Test
        void tasksWaitWhileThePlayerOrTheBossIsNotLoaded()
        {
            add(GauntletConstants.PADDLEFISH.get(0), 1);
            assertFalse(host.getInjector().getInstance(TickEatStomp.class).execute());

            client.setLocalPlayer(null);
            assertFalse(host.getInjector().getInstance(ExploreTask.class).execute());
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

/*
 * Drives SquireAgilityPlugin through the Host test double. Each test sets up client state: game
 * state, player tile, skills, objects, ground items, inventory and config. It then starts the
 * plugin and calls tick(), which returns exactly the interactions the plugin made during that one
 * game tick. The assertions compare those interactions, along with the manager's current task name
 * and the overlay's lines. The shared setup logs in at GNOME_START with Agility 99 and run on.
 * Unless a test changes the config, the plugin therefore works the default Gnome Stronghold
 * course, with its Log balance as the next obstacle.
 */
package gg.normetro.plugins.agility;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import agility.course.AgilityCourse;

import gg.normetro.client.host.Host;
import gg.normetro.client.host.Interaction;

import java.awt.image.BufferedImage;
import java.util.List;

import net.runelite.api.ChatMessageType;
import net.runelite.api.Client;
import net.runelite.api.GameState;
import net.runelite.api.Item;
import net.runelite.api.Player;
import net.runelite.api.Skill;
import net.runelite.api.TileItem;
import net.runelite.api.TileObject;
import net.runelite.api.coords.WorldPoint;
import net.runelite.api.events.ChatMessage;
import net.runelite.api.events.GameStateChanged;
import net.runelite.api.widgets.Widget;
import net.runelite.api.widgets.WidgetInfo;
import net.runelite.client.config.ConfigManager;
import net.runelite.client.ui.overlay.OverlayPanel;
import net.unethicalite.api.magic.SpellBook;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Nested;
import org.junit.jupiter.api.Test;

class SquireAgilityPluginTest {
    /**
     * Lies inside the Log balance area, which spans (2469..2490, 3436..3440) on plane 0. From here
     * the first Gnome obstacle is the next one.
     */
    private static final WorldPoint GNOME_START = new WorldPoint(2474, 3437, 0);
    /**
     * Matches the tile given for the first Gnome obstacle. An object placed here is the one the
     * plugin must use.
     */
    private static final WorldPoint LOG_BALANCE = new WorldPoint(2474, 3435, 0);
    private static final int MARK_OF_GRACE = 11849;

    /**
     * JUnit builds a new test instance for each test method, so each test gets a fresh Host,
     * client and config manager.
     */
    private final Host host = new Host();
    private final Client client = host.getClient();
    private final ConfigManager config = host.getConfigManager();
    private Player player;

    @BeforeEach
    void logIn() {
        client.setGameState(GameState.LOGGED_IN);
        player = new Player("Runner", GNOME_START);
        client.setLocalPlayer(player);
        // Agility 99 is above every course's level. Hitpoints 10 gives the Consuming tests a
        // maximum to fall from.
        client.setSkill(Skill.AGILITY, 99);
        client.setSkill(Skill.HITPOINTS, 10);
        client.setRunEnabled(true);
    }

    private SquireAgilityPlugin start() {
        return host.start(SquireAgilityPlugin.class);
    }

    /**
     * Registers the object in the client's object list, which is where the plugin's lookups find
     * it. The returned reference lets assertions compare targets by identity.
     */
    private TileObject object(String name, WorldPoint location, String action) {
        TileObject object = new TileObject(1, name, location, action);
        client.getObjects().add(object);
        return object;
    }

    private Item item(int id, String name, String... actions) {
        Item item = new Item(id, name, 1, actions);
        client.getInventory().add(item);
        return item;
    }

    /**
     * Clearing first means the list holds only this tick's interactions. The returned list is the
     * client's live list, so it must be checked before the next tick() clears it.
     */
    private List<Interaction> tick() {
        client.getInteractions().clear();
        host.tick();
        return client.getInteractions();
    }

    private static Interaction interaction(String what, Object target, Object option) {
        return new Interaction(what, target, option);
    }

    @Test
    void runsTheCourseObstacleByObstacle() {
        TileObject log = object("Log balance", LOG_BALANCE, "Walk-across");
        object("Obstacle net", new WorldPoint(2473, 3425, 0), "Climb-over");
        // With run off and 50 energy, the first tick must both switch run on and use the log in
        // the same tick, in that order.
        client.setRunEnabled(false);
        client.setRunEnergy(50);
        SquireAgilityPlugin plugin = start();

        assertEquals(List.of(interaction("toggle", "run", null), interaction("interact", log, "Walk-across")), tick());
        assertTrue(client.isRunEnabled());
        assertEquals("Traversing obstacles", plugin.getManager().getCurrentTask());

        // Placing the player at (2474, 3423, 1) puts them in the plane 1 Tree branch area
        // (2471..2476, 3422..3424). The next tick targets the branch at its tile (2473, 3422, 1).
        TileObject branch = object("Tree branch", new WorldPoint(2473, 3422, 1), "Climb");
        player.setWorldLocation(new WorldPoint(2474, 3423, 1));

        assertEquals(List.of(interaction("interact", branch, "Climb")), tick());
    }

    @Nested
    class Traversing {
        @Test
        void waitsOnlyForAnimationsOtherThanAlchemy() {
            TileObject log = object("Log balance", LOG_BALANCE, "Walk-across");
            start();

            // While animation 828 plays, the plugin does nothing. With 713, which this test treats
            // as the alchemy animation, it uses the log anyway.
            player.setAnimation(828);
            assertTrue(tick().isEmpty());

            player.setAnimation(713);
            assertEquals(List.of(interaction("interact", log, "Walk-across")), tick());
        }

        @Test
        void leavesRunOffAtTenEnergyOrLess() {
            client.setRunEnabled(false);
            // Exactly 10 energy is the boundary: run stays off even though an obstacle is being
            // used.
            client.setRunEnergy(10);
            object("Log balance", LOG_BALANCE, "Walk-across");
            start();

            tick();

            assertFalse(client.isRunEnabled());
        }

        @Test
        void walksOffTheArdougneStuckTileAndWaitsThreeTicks() {
            config.setConfiguration("course", AgilityCourse.ARDOUGNE);
            // The tile (2654, 3299, 3) is in no Ardougne area. It sits just south of the Steep
            // roof area (y 3300..3308) and just west of the last Gap area (x 2655..2658). The
            // plugin walks to (2656, 3296, 3) inside the Gap area, then idles for three ticks.
            // Since the player has not moved, it walks again on the fourth tick.
            player.setWorldLocation(new WorldPoint(2654, 3299, 3));
            object("Gap", new WorldPoint(2658, 3297, 3), "Jump");
            start();

            assertEquals(List.of(interaction("walk", new WorldPoint(2656, 3296, 3), null)), tick());
            for (int i = 0; i < 3; i++) {
                assertTrue(tick().isEmpty());
            }
            assertEquals("walk", tick().get(0).getWhat());
        }

        @Test
        void walksToTheStartOnlyWhenNoObstacleIsWithinSixteenTiles() {
            // This tile is nowhere near the Gnome course, so the plugin walks to the first
            // obstacle's tile.
            player.setWorldLocation(new WorldPoint(3222, 3218, 0));
            start();

            assertEquals(List.of(interaction("walk", LOG_BALANCE, null)), tick());

            // Clears the destination that the walk set, so the second tick is judged only on
            // distance and not on a walk still in progress.
            client.setDestination(null);
            // (2474, 3445, 0) is outside the Log balance area (y up to 3440) but 10 tiles from
            // LOG_BALANCE. That is within sixteen, so no walk is made.
            player.setWorldLocation(new WorldPoint(2474, 3445, 0));
            assertTrue(tick().isEmpty());
        }

        @Test
        void usesTheObjectAtTheObstacleRatherThanTheNearestOfTheSameName() {
            // Stands in the Canifis plane 2 Gap area (3505..3511, 3491..3497). That obstacle's
            // tile is (3505, 3498, 2).
            player.setWorldLocation(new WorldPoint(3506, 3495, 2));
            config.setConfiguration("course", AgilityCourse.CANIFIS);
            // A decoy with the same name and action, on another tile. The plugin must pick the
            // object at the obstacle's own tile.
            object("Gap", new WorldPoint(3510, 3491, 2), "Jump");
            TileObject gap = object("Gap", new WorldPoint(3505, 3498, 2), "Jump");
            start();

            assertEquals(List.of(interaction("interact", gap, "Jump")), tick());
        }

        @Test
        void tellsObstaclesApartByPlane() {
            // (2474, 3423) lies in the Tree branch area of plane 1, not on the ground
            player.setWorldLocation(new WorldPoint(2474, 3423, 0));

            // Calls the course directly, with no plugin started. The local player comes from the
            // host's client.
            assertEquals(null, AgilityCourse.GNOME_STRONGHOLD.getNextObstacle());
            player.setWorldLocation(new WorldPoint(2474, 3423, 1));
            assertEquals("Tree branch", AgilityCourse.GNOME_STRONGHOLD.getNextObstacle().getObjectName());
        }
    }

    @Test
    void progressiveModeRunsTheHighestCourseOfTheRealLevel() {
        config.setConfiguration("progressive", true);
        // The real level of 35 means Varrock. The boosted level of 50 would allow Falador, so
        // using the Varrock clothes line proves the real level decides.
        client.setSkill(Skill.AGILITY, 35);
        client.getBoostedLevels().put(Skill.AGILITY, 50);
        // This tile is in the Varrock Clothes line area (3214..3219, 3410..3419) on plane 3.
        player.setWorldLocation(new WorldPoint(3216, 3414, 3));
        TileObject line = object("Clothes line", new WorldPoint(3213, 3414, 3), "Cross");
        start();

        assertEquals(List.of(interaction("interact", line, "Cross")), tick());
        assertEquals(AgilityCourse.VARROCK, AgilityCourse.getProgressiveCourse());
    }

    @Nested
    class LootingMarks {
        private TileItem mark(int quantity) {
            // Every mark made here lies two tiles east of GNOME_START on plane 0.
            TileItem mark = new TileItem(MARK_OF_GRACE, quantity, new WorldPoint(2476, 3437, 0));
            client.getGroundItems().add(mark);
            return mark;
        }

        @Test
        void lootsMarksAtOnceAndEndsTheTick() {
            TileItem mark = mark(1);
            object("Log balance", LOG_BALANCE, "Walk-across");
            SquireAgilityPlugin plugin = start();

            // Only the pickup is made, with no Log balance interaction, so looting ends the tick.
            assertEquals(List.of(interaction("interact", mark, null)), tick());
            assertEquals("Looting marks", plugin.getManager().getCurrentTask());
        }

        @Test
        void waitsForThePileOnArdougneAndPollnivneach() {
            // With a threshold of 3, a pile of 2 is left and a pile of 3 is taken. The boosted
            // level of 90 does not change the real level of 99.
            config.setConfiguration("markLootAmount", 3);
            client.getBoostedLevels().put(Skill.AGILITY, 90);
            start();

            for (AgilityCourse course : List.of(AgilityCourse.ARDOUGNE, AgilityCourse.POLLNIVNEACH)) {
                // The course is changed after start, so the plugin reads the config again on each
                // tick.
                config.setConfiguration("course", course);
                TileItem mark = mark(2);
                assertTrue(tick().stream().noneMatch(i -> i.getTarget() == mark));

                client.getGroundItems().remove(mark);
                TileItem pile = mark(3);
                // This expects the pickup alone, even though the player is far from the chosen
                // course, because looting ends the tick. Here the option is "", unlike the null
                // option in the default looting case.
                assertEquals(List.of(interaction("interact", pile, "")), tick(), course.name());
                // Clears the ground so that the next course's loop starts with no marks.
                client.getGroundItems().clear();
            }
        }

        @Test
        void leavesMarksOnAnotherPlaneOrOutOfReach() {
            // A mark on plane 1, while the player is on plane 0.
            client.getGroundItems().add(new TileItem(MARK_OF_GRACE, 1, new WorldPoint(2476, 3437, 1)));
            TileItem blocked = mark(1);
            client.getBlocked().add(blocked.getWorldLocation());
            start();

            // No Log balance object is registered, so an empty tick shows that both marks were
            // skipped.
            assertTrue(tick().isEmpty());
        }

        @Test
        void leavesMarksWithAFullInventoryHoldingNone() {
            mark(1);
            // Fills all INVENTORY_SIZE slots with coins, leaving no free slot and no mark to stack
            // onto.
            for (int i = 0; i < Client.INVENTORY_SIZE; i++) {
                item(995, "Coins");
            }
            start();

            assertTrue(tick().isEmpty());

            // With a mark already held, the inventory stays full but the ground mark can be picked
            // up.
            client.getInventory().set(0, new Item(MARK_OF_GRACE, "Mark of grace", 1));
            assertEquals("interact", tick().get(0).getWhat());
        }
    }

    @Test
    void dropsEmptyPieDishes() {
        // Within sixteen tiles of the log but outside its area, so no obstacle or walk competes
        // with the drops.
        player.setWorldLocation(new WorldPoint(2474, 3445, 0));
        Item coins = item(995, "Coins");
        Item dish = item(2313, "Pie dish");
        Item another = item(2313, "Pie dish");
        SquireAgilityPlugin plugin = start();

        // Both dishes are dropped in one tick, and the remaining inventory shows that the host
        // removes each dropped item.
        assertEquals(List.of(interaction("drop", dish, null), interaction("drop", another, null)), tick());
        assertEquals(List.of(coins), client.getInventory());
        assertEquals("Dropping empty pies", plugin.getManager().getCurrentTask());
    }

    @Nested
    class CastingWhileRunning {
        @BeforeEach
        void run() {
            // Casting is only tried while the player is moving. Magic 99 makes each spell
            // level-eligible.
            player.setMoving(true);
            client.setSkill(Skill.MAGIC, 99);
        }

        @Test
        void castsMagicImbueUnlessItIsActive() {
            config.setConfiguration("imbue", true);
            config.setConfiguration("alch", true);
            // Alch is on as well, but this spellbook is Lunar and no item is noted, so the only
            // cast is Magic Imbue.
            client.setSpellBook(SpellBook.LUNAR);
            start();

            assertEquals(List.of(interaction("cast", null, SpellBook.Lunar.MAGIC_IMBUE)), tick());

            // Setting varbit 5438 to 1 stands for Magic Imbue being active. After it is set, no
            // cast is made.
            client.getVarbits().put(5438, 1);
            assertTrue(tick().isEmpty());
        }

        @Test
        void alchsTheFirstNotedItemByMagicLevel() {
            config.setConfiguration("alch", true);
            // The unnoted platebody comes first but is skipped. The noted platebody is the first
            // noted item, so it is picked ahead of the noted platelegs.
            item(1127, "Rune platebody");
            Item noted = item(1128, "Rune platebody");
            noted.setNoted(true);
            item(1080, "Rune platelegs").setNoted(true);
            // Magic 55 gets High Level Alchemy, and 54 falls back to Low Level Alchemy.
            client.setSkill(Skill.MAGIC, 55);
            start();

            assertEquals(List.of(interaction("cast", noted, SpellBook.Standard.HIGH_LEVEL_ALCHEMY)), tick());

            client.setSkill(Skill.MAGIC, 54);
            assertEquals(List.of(interaction("cast", noted, SpellBook.Standard.LOW_LEVEL_ALCHEMY)), tick());
        }

        @Test
        void alchsOnlyNearTheNextObstacleAndWhileMoving() {
            config.setConfiguration("alch", true);
            item(1128, "Rune platebody").setNoted(true);
            // Still inside the Log balance area, but six tiles east of the log's tile. No cast is
            // made, and with no log object registered, the tick is empty.
            player.setWorldLocation(new WorldPoint(2480, 3438, 0));
            start();

            assertTrue(tick().isEmpty());

            player.setWorldLocation(GNOME_START);
            // Back at GNOME_START, two tiles from the log, but standing still, so no cast is
            // allowed.
            player.setMoving(false);
            assertTrue(tick().stream().noneMatch(i -> i.getWhat().equals("cast")));
        }
    }

    @Nested
    class SeersTeleport {
        @BeforeEach
        void nearTheSpot() {
            config.setConfiguration("course", AgilityCourse.SEERS_VILLAGE);
            config.setConfiguration("seersTeleport", true);
            // This tile is in the large plane 0 Wall area of the Seers' course.
            player.setWorldLocation(new WorldPoint(2704, 3464, 0));
        }

        private Widget teleport() {
            WidgetInfo info = WidgetInfo.SPELL_CAMELOT_TELEPORT;
            // Registers the Camelot Teleport widget. Without it, the spell counts as unavailable.
            Widget widget = new Widget(info.getGroupId(), info.getChildId(), "Camelot Teleport");
            client.addWidget(widget);
            return widget;
        }

        @Test
        void teleportsNearItsSpot() {
            Widget widget = teleport();
            SquireAgilityPlugin plugin = start();

            assertEquals(List.of(interaction("interact", widget, "")), tick());
            assertEquals("Using seers teleport", plugin.getManager().getCurrentTask());
        }

        @Test
        void teleportsNeitherFarFromTheSpotNorWithoutTheSpell() {
            start();
            assertFalse(tick().stream().anyMatch(i -> i.getTarget() instanceof Widget));

            teleport();
            // The widget is present, but seven tiles further east is too far from the spot, so no
            // teleport is made.
            player.setWorldLocation(new WorldPoint(2711, 3464, 0));
            assertFalse(tick().stream().anyMatch(i -> i.getTarget() instanceof Widget));
        }
    }

    @Nested
    class Consuming {
        @Test
        void eatsAtLowHitpointsAndStopsWhenNothingIsLeftToEat() {
            player.setWorldLocation(new WorldPoint(2474, 3445, 0));
            // Boosted hitpoints of 3 out of a maximum of 10 trigger eating.
            client.getBoostedLevels().put(Skill.HITPOINTS, 3);
            // the food action is a hidden string, which the code's decoder leaves empty
            Item food = item(7946, "Monkfish", "");
            SquireAgilityPlugin plugin = start();

            assertEquals(List.of(interaction("interact", food, null)), tick());
            assertEquals("Consuming", plugin.getManager().getCurrentTask());

            // With no food left, the next tick stops the plugin and removes its overlay.
            client.getInventory().clear();
            tick();
            assertFalse(plugin.isStarted());
            assertTrue(host.getOverlayManager().getOverlays().isEmpty());
        }

        @Test
        void usesTheFirstItemBelowThirtyRunEnergyWithoutStamina() {
            player.setWorldLocation(new WorldPoint(2474, 3445, 0));
            client.setRunEnabled(true);
            // 29 energy is below thirty. The stamina boost blocks the potion until the boost is
            // cleared.
            client.setRunEnergy(29);
            client.setStaminaBoosted(true);
            Item potion = item(12625, "Stamina potion(4)", "Drink");
            start();

            assertTrue(tick().isEmpty());

            client.setStaminaBoosted(false);
            assertEquals(List.of(interaction("interact", potion, "")), tick());
        }
    }

    @Nested
    class Overlay {
        private List<String> render() {
            // The plugin adds exactly one overlay, which is an OverlayPanel.
            OverlayPanel overlay = (OverlayPanel) host.getOverlayManager().getOverlays().get(0);
            // Rendering onto a 1×1 image is enough to fill the panel's lines.
            overlay.render(new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics());
            return overlay.getLines();
        }

        @Test
        void showsRuntimeLapsAndExperienceGained() {
            client.getExperience().put(Skill.AGILITY, 1000);
            start();
            // A lap-count chat message sets the lap line to 1.
            host.getEventBus().post(new ChatMessage(ChatMessageType.GAMEMESSAGE, "Your lap count is: 1."));
            client.getExperience().put(Skill.AGILITY, 1500);

            List<String> lines = render();

            assertEquals(6, lines.size());
            assertTrue(lines.get(1).endsWith(": 00:00:00"));
            assertTrue(lines.get(2).endsWith(": 1"));
            assertTrue(lines.get(4).endsWith(": 500"));
        }

        @Test
        void readsTheStartingExperienceAtLoginWhenStartedLoggedOut() {
            // Logged out at start, so the starting experience is read on the LOGGED_IN event
            // instead. The gain is then 2300 - 2000 = 300, not measured from start.
            client.setGameState(GameState.LOGIN_SCREEN);
            start();
            client.getExperience().put(Skill.AGILITY, 2000);
            client.setGameState(GameState.LOGGED_IN);
            host.getEventBus().post(new GameStateChanged(GameState.LOGGED_IN));
            client.getExperience().put(Skill.AGILITY, 2300);

            assertTrue(render().get(4).endsWith(": 300"));
        }
    }
}

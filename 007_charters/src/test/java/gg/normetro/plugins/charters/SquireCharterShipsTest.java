/*
 * Drives SquireCharterShips through the same Host double. Each test sets up inventory, skills,
 * shop stock and worlds, starts the plugin, and checks each tick's interactions. The tests cover
 * blowing molten glass into CharterShipType.current(), waiting around the blowing animation,
 * casting Superglass Make, buying sand and seaweed with coins, leaving a shop that is out of stock
 * for a members world, and dropping finished products.
 */
package gg.normetro.plugins.charters;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import gg.normetro.client.host.Host;
import gg.normetro.client.host.Interaction;
import gg.normetro.plugins.charters.tasks.CharterShipType;

import java.util.List;
import java.util.stream.Collectors;

import net.runelite.api.Client;
import net.runelite.api.GameState;
import net.runelite.api.Item;
import net.runelite.api.Player;
import net.runelite.api.Skill;
import net.runelite.api.World;
import net.runelite.api.WorldType;
import net.runelite.api.coords.WorldPoint;
import net.unethicalite.api.magic.SpellBook;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Nested;
import org.junit.jupiter.api.Test;

class SquireCharterShipsTest
{
    private static final int MOLTEN_GLASS = 1775;
    private static final int PIPE = 1785;
    private static final int SAND = 1783;
    private static final int SEAWEED = 401;
    private static final int COINS = 995;

    private final Host host = new Host();
    private final Client client = host.getClient();
    private Player player;

    @BeforeEach
    void logIn()
    {
        client.setGameState(GameState.LOGGED_IN);
        player = new Player("Crafter", new WorldPoint(3038, 3192, 0));
        client.setLocalPlayer(player);
        client.setSkill(Skill.CRAFTING, 50);
    }

    /**
     * Adds count separate items of quantity 1 and returns the last one. A count of 0 adds nothing
     * and returns null.
     */
    private Item add(int id, int count)
    {
        Item item = null;
        for (int i = 0; i < count; i++)
        {
            item = new Item(id, "item " + id, 1);
            client.getInventory().add(item);
        }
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

    @Test
    void blowsMoltenGlassIntoTheCurrentProduct()
    {
        Item pipe = add(PIPE, 1);
        // The first molten glass added is the one the plugin uses on the pipe.
        Item glass = add(MOLTEN_GLASS, 1);
        add(MOLTEN_GLASS, 4);
        SquireCharterShips plugin = host.start(SquireCharterShips.class);

        // Crafting 50 reaches LANTERN_LENS (49) but not LIGHT_ORB (87), so the production menu
        // choice is option 7.
        assertEquals(List.of(interaction("use", glass, pipe)), tick());
        assertEquals("Charter shiping", plugin.getManager().getCurrentTask());

        client.setProductionOpen(true);
        assertEquals(List.of(interaction("choose", "production", CharterShipType.LANTERN_LENS.getOption())), tick());
    }

    @Test
    void blowsGlassWhileNoLocalPlayerIsLoaded()
    {
        Item pipe = add(PIPE, 1);
        Item glass = add(MOLTEN_GLASS, 1);
        // A null local player does not stop glassblowing.
        client.setLocalPlayer(null);
        host.start(SquireCharterShips.class);

        assertEquals(List.of(interaction("use", glass, pipe)), tick());
    }

    @Test
    void choosesTheHighestProductOfTheCraftingLevel()
    {
        client.setSkill(Skill.CRAFTING, 1);
        assertEquals(CharterShipType.BEER_GLASS, CharterShipType.current());
        // 46 equals UNPOWERED_ORB's level, so the product at exactly its level is included.
        client.setSkill(Skill.CRAFTING, 46);
        assertEquals(CharterShipType.UNPOWERED_ORB, CharterShipType.current());
        client.setSkill(Skill.CRAFTING, 99);
        assertEquals(CharterShipType.LIGHT_ORB, CharterShipType.current());
    }

    @Test
    void waitsWhileTheBlowingAnimationPlaysAndAfterChoosing()
    {
        add(PIPE, 1);
        add(MOLTEN_GLASS, 5);
        client.setProductionOpen(true);
        host.start(SquireCharterShips.class);

        assertEquals("choose", tick().get(0).getWhat());
        // The tick right after choosing is idle, even though no animation has started yet.
        assertTrue(tick().isEmpty());

        player.setAnimation(884);
        for (int i = 0; i < 5; i++)
        {
            assertTrue(tick().isEmpty());
        }

        player.setAnimation(-1);
        // After animation 884 ends, two more ticks pass idle, and only the third tick chooses
        // again.
        for (int i = 0; i < 2; i++)
        {
            assertTrue(tick().isEmpty());
        }
        assertEquals("choose", tick().get(0).getWhat());
    }

    @Nested
    class MakingGlass
    {
        @BeforeEach
        void fillInventory()
        {
            add(PIPE, 1);
            add(SAND, 13);
            // 1 pipe, 13 sand and 14 seaweed make a full inventory of 28.
            add(SEAWEED, 14);
            client.setSpellBook(SpellBook.LUNAR);
        }

        @Test
        void castsSuperglassMakeOnAFullInventory()
        {
            client.setSkill(Skill.MAGIC, 77);
            host.start(SquireCharterShips.class);

            assertEquals(List.of(interaction("cast", null, SpellBook.Lunar.SUPERGLASS_MAKE)), tick());
        }

        @Test
        void stopsThePluginWhenItCannotBeCast()
        {
            // Magic 76 cannot cast Superglass Make where 77 can, so the plugin stops without
            // acting.
            client.setSkill(Skill.MAGIC, 76);
            SquireCharterShips plugin = host.start(SquireCharterShips.class);

            assertTrue(tick().isEmpty());
            assertFalse(plugin.isStarted());
        }
    }

    @Nested
    class Buying
    {
        @BeforeEach
        void openShop()
        {
            client.setShopOpen(true);
            client.getShopStock().put(SAND, 10);
            client.getShopStock().put(SEAWEED, 10);
            // The coins are added first and so sit at index 0, which the low-coin test relies on.
            client.getInventory().add(new Item(COINS, "Coins", 1000));
            client.getWorlds().add(new World(301));
            client.getWorlds().add(new World(302, WorldType.MEMBERS));
            // World 301 is free, 302 is members, and 325 is members with PVP.
            client.getWorlds().add(new World(325, WorldType.MEMBERS, WorldType.PVP));
        }

        @Test
        void buysTenOfWhicheverOfSandAndAlkaliIsShort()
        {
            add(SAND, 2);
            add(SEAWEED, 3);
            host.start(SquireCharterShips.class);

            // Sand (2) is below seaweed (3), so ten sand are bought. After one more sand, the next
            // tick buys ten seaweed.
            assertEquals(List.of(interaction("buy", SAND, 10)), tick());

            add(SAND, 1);
            assertEquals(List.of(interaction("buy", SEAWEED, 10)), tick());
        }

        @Test
        void stopsBelowOneHundredCoins()
        {
            client.getInventory().get(0).setQuantity(99);
            SquireCharterShips plugin = host.start(SquireCharterShips.class);

            assertTrue(tick().isEmpty());
            assertFalse(plugin.isStarted());
        }

        @Test
        void closesTheShopAndHopsToAMembersWorldWhenOutOfStock()
        {
            client.getShopStock().put(SEAWEED, 0);
            host.start(SquireCharterShips.class);

            // Key code 27 is Escape, which closes the shop before the hop.
            assertEquals(List.of(interaction("type", "keyboard", 27)), tick());
            assertFalse(client.isShopOpen());

            World members = client.getWorlds().get(1);
            // Index 1 is world 302: a members world that is neither the free world 301 nor the PVP
            // world 325.
            assertEquals(List.of(interaction("hop", members, null)), tick());
            assertEquals(members, client.getWorld());
        }
    }

    @Test
    void dropsTheProductsOfAFullInventoryAFewKindsATick()
    {
        // 10 + 10 + 8 items fill all 28 slots. One kind of product is dropped per tick, in the
        // order added.
        add(CharterShipType.BEER_GLASS.getItemId(), 10);
        add(CharterShipType.VIAL.getItemId(), 10);
        add(CharterShipType.FISHBOWL.getItemId(), 8);
        host.start(SquireCharterShips.class);

        assertEquals(List.of(1919), dropped(tick()));
        assertEquals(List.of(229), dropped(tick()));
        assertEquals(List.of(6667), dropped(tick()));
        assertTrue(client.getInventory().isEmpty());
    }

    /**
     * Reduces a tick's interactions to the distinct item ids dropped, in order.
     */
    private static List<Integer> dropped(List<Interaction> interactions)
    {
        return interactions.stream()
                .filter(i -> i.getWhat().equals("drop"))
                .map(i -> ((Item) i.getTarget()).getId())
                .distinct()
                .collect(Collectors.toList());
    }
}

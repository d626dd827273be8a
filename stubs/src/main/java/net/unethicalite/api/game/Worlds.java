/*
 * Stand-in of the scripting API's worlds: not the API's code. Hopping is recorded and changes the world.
 */
package net.unethicalite.api.game;

import java.util.List;
import java.util.concurrent.ThreadLocalRandom;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import net.runelite.api.Client;
import net.runelite.api.World;
import net.unethicalite.client.Static;

public class Worlds {
    /**
     * @return a random world of the client's world list that matches, or null
     */
    public static World getRandom(Predicate<World> filter) {
        List<World> worlds = Static.getClient().getWorlds().stream().filter(filter).collect(Collectors.toList());
        return worlds.isEmpty() ? null : worlds.get(ThreadLocalRandom.current().nextInt(worlds.size()));
    }

    public static World getCurrentWorld() {
        return Static.getClient().getWorld();
    }

    public static boolean isHopperOpen() {
        return Static.getClient().isHopperOpen();
    }

    public static void openHopper() {
        Client client = Static.getClient();
        client.record("open", "world hopper", null);
        client.setHopperOpen(true);
    }

    public static void hopTo(World world) {
        Client client = Static.getClient();
        client.record("hop", world, null);
        client.setWorld(world);
    }
}

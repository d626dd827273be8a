/*
 * Stand-in of the scripting API's movement: not the API's code.
 * Walking is recorded and sets the destination; the player only moves where a test moves it.
 */
package net.unethicalite.api.movement;

import net.runelite.api.Client;
import net.runelite.api.Player;
import net.runelite.api.coords.WorldPoint;
import net.unethicalite.api.coords.ScenePoint;
import net.unethicalite.client.Static;

public class Movement {
    public static void walkTo(WorldPoint destination) {
        Static.getClient().record("walk", destination, null);
        Static.getClient().setDestination(destination);
    }

    public static WorldPoint getDestination() {
        return Static.getClient().getDestination();
    }

    /**
     * Walks to a tile of the loaded scene, on the local player's plane.
     */
    public static void setDestination(int sceneX, int sceneY) {
        Client client = Static.getClient();
        Player local = client.getLocalPlayer();
        walkTo(new WorldPoint(client.getBaseX() + sceneX, client.getBaseY() + sceneY, local == null ? 0 : local.getPlane()));
    }

    /**
     * @return whether the player is standing still or close to where it walks to
     */
    public static boolean shouldWalk() {
        Player local = Static.getClient().getLocalPlayer();
        WorldPoint destination = Static.getClient().getDestination();
        return local == null || !local.isMoving() || destination == null
                || destination.distanceTo(local.getWorldLocation()) <= 3;
    }

    public static boolean isRunEnabled() {
        return Static.getClient().isRunEnabled();
    }

    public static int getRunEnergy() {
        return Static.getClient().getRunEnergy();
    }

    public static void toggleRun() {
        Client client = Static.getClient();
        client.record("toggle", "run", null);
        client.setRunEnabled(!client.isRunEnabled());
    }

    public static boolean isStaminaBoosted() {
        return Static.getClient().isStaminaBoosted();
    }
}

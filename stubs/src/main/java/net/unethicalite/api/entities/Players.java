/*
 * Stand-in of the scripting API's players: not the API's code.
 */
package net.unethicalite.api.entities;

import java.util.ArrayList;
import java.util.List;

import net.runelite.api.Player;
import net.unethicalite.client.Static;

public class Players {
    public static Player getLocal() {
        return Static.getClient().getLocalPlayer();
    }

    /**
     * @return the local player, if any, and the other players
     */
    public static List<Player> getAll() {
        List<Player> players = new ArrayList<>();
        if (getLocal() != null) {
            players.add(getLocal());
        }
        players.addAll(Static.getClient().getPlayers());
        return players;
    }
}

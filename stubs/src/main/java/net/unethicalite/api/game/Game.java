/*
 * Stand-in of the scripting API's game state: not the API's code.
 */
package net.unethicalite.api.game;

import net.runelite.api.GameState;
import net.unethicalite.client.Static;

public class Game {
    public static boolean isLoggedIn() {
        return getState() == GameState.LOGGED_IN;
    }

    public static GameState getState() {
        return Static.getClient().getGameState();
    }
}

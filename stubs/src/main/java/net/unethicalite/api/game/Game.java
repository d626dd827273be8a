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

    /**
     * Logging out is recorded and leaves the client at the login screen.
     */
    public static void logout() {
        Static.getClient().record("logout", null, null);
        Static.getClient().setGameState(GameState.LOGIN_SCREEN);
    }

    public static GameState getState() {
        return Static.getClient().getGameState();
    }
}

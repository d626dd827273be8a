/*
 * Stand-in of the client's game states: not the client's code.
 */
package net.runelite.api;

public enum GameState {
    LOGIN_SCREEN,
    LOGGING_IN,
    LOADING,
    LOGGED_IN,
    CONNECTION_LOST,
    HOPPING
}

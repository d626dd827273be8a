/*
 * Stand-in of the client's game state event: not the client's code.
 */
package net.runelite.api.events;

import lombok.Value;

import net.runelite.api.GameState;

@Value
public class GameStateChanged {
    GameState gameState;
}

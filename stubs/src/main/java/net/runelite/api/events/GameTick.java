/*
 * Stand-in of the client's game tick event: not the client's code.
 */
package net.runelite.api.events;

public class GameTick {
}

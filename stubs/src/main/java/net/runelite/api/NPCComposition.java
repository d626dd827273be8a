/*
 * Stand-in of an NPC's definition: not the client's code.
 */
package net.runelite.api;

public interface NPCComposition {
}

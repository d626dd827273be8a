/*
 * Stand-in of the client's NPC spawn event: not the client's code.
 */
package net.runelite.api.events;

import lombok.Value;

import net.runelite.api.NPC;

@Value
public class NpcSpawned {
    NPC npc;
}

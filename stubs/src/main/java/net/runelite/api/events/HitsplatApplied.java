/*
 * Stand-in of the client's hitsplat event: not the client's code.
 */
package net.runelite.api.events;

import lombok.Value;

import net.runelite.api.Actor;

@Value
public class HitsplatApplied {
    Actor actor;
}

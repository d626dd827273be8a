/*
 * Stand-in of the client's animation event: not the client's code.
 */
package net.runelite.api.events;

import lombok.Value;

import net.runelite.api.Actor;

@Value
public class AnimationChanged {
    Actor actor;
}

/*
 * Stand-in of a projectile: not the client's code.
 */
package net.runelite.api;

import lombok.Value;

@Value
public class Projectile {
    int id;
    /**
     * The actor it flies at.
     */
    Actor interacting;
}

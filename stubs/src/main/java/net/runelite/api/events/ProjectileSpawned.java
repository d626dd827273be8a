/*
 * Stand-in of the client's projectile event: not the client's code.
 */
package net.runelite.api.events;

import lombok.Value;

import net.runelite.api.Projectile;

@Value
public class ProjectileSpawned {
    Projectile projectile;
}

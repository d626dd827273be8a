/*
 * Stand-in of the client's skills: not the client's code.
 */
package net.runelite.api;

public enum Skill {
    AGILITY,
    CRAFTING,
    HITPOINTS,
    MAGIC,
    PRAYER
}

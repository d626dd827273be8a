/*
 * Stand-in of the client's overhead icons: not the client's code; the order is the stand-in's own.
 */
package net.runelite.api;

public enum HeadIcon {
    MELEE,
    RANGED,
    MAGIC
}

/*
 * Stand-in of the client's varbit event: not the client's code.
 */
package net.runelite.api.events;

public class VarbitChanged {
}

/*
 * Stand-in of an item container: not the client's code. The client holds one while logged in.
 */
package net.runelite.api;

public class ItemContainer {
}

/*
 * Stand-in of the client's item container ids: not the client's code.
 */
package net.runelite.api;

public enum InventoryID {
    INVENTORY
}

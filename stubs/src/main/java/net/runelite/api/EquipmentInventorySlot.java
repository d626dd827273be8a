/*
 * Stand-in of the client's equipment slots: not the client's code.
 */
package net.runelite.api;

public enum EquipmentInventorySlot {
    HEAD,
    BODY,
    LEGS,
    WEAPON
}

/*
 * Stand-in of the scripting API's side panel tabs: not the API's code.
 */
package net.unethicalite.api.widgets;

public enum Tab {
    INVENTORY
}

/*
 * Stand-in of the scripting API's item packets: not the API's code. The action is recorded, not sent.
 */
package net.unethicalite.api.packets;

import net.runelite.api.Item;
import net.unethicalite.client.Static;

public class ItemPackets {
    public static void itemAction(Item item, String action) {
        Static.getClient().record("interact", item, action);
    }
}

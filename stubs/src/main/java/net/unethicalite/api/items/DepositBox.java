/*
 * Stand-in of the scripting API's deposit box: not the API's code.
 * Depositing is recorded and empties the inventory; closing is recorded and closes the box.
 */
package net.unethicalite.api.items;

import net.runelite.api.Client;
import net.unethicalite.client.Static;

public class DepositBox {
    public static boolean isOpen() {
        return Static.getClient().isDepositBoxOpen();
    }

    public static void depositInventory() {
        Client client = Static.getClient();
        client.record("deposit", "inventory", null);
        client.getInventory().clear();
    }

    public static void close() {
        Client client = Static.getClient();
        client.record("close", "deposit box", null);
        client.setDepositBoxOpen(false);
    }
}

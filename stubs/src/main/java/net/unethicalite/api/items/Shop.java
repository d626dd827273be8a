/*
 * Stand-in of the scripting API's shop: not the API's code. Buying is recorded only.
 */
package net.unethicalite.api.items;

import net.unethicalite.client.Static;

public class Shop {
    public static boolean isOpen() {
        return Static.getClient().isShopOpen();
    }

    public static int getStock(int itemId) {
        return Static.getClient().getShopStock().getOrDefault(itemId, 0);
    }

    public static void buyTen(int itemId) {
        Static.getClient().record("buy", itemId, 10);
    }
}

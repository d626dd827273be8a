/*
 * Stand-in of the scripting API's inventory: not the API's code. Reads the client's in-memory inventory.
 */
package net.unethicalite.api.items;

import java.util.List;
import java.util.stream.Collectors;

import net.runelite.api.Item;
import net.unethicalite.client.Static;

public class Inventory {
    public static List<Item> getAll(int... ids) {
        return items().stream().filter(item -> matches(item, ids)).collect(Collectors.toList());
    }

    private static List<Item> items() {
        return Static.getClient().getInventory();
    }

    private static boolean matches(Item item, int... ids) {
        for (int id : ids) {
            if (item.getId() == id) {
                return true;
            }
        }
        return false;
    }
}

/*
 * Stand-in of the scripting API's inventory: not the API's code. Reads the client's in-memory inventory.
 */
package net.unethicalite.api.items;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import net.runelite.api.Client;
import net.runelite.api.Item;
import net.unethicalite.api.query.items.ItemQuery;
import net.unethicalite.client.Static;

public class Inventory {
    public static List<Item> getAll(int... ids) {
        return getAll(ids(ids));
    }

    public static List<Item> getAll(Predicate<Item> filter) {
        return items().stream().filter(filter).collect(Collectors.toList());
    }

    public static Item getFirst(int... ids) {
        return getFirst(ids(ids));
    }

    public static Item getFirst(Predicate<Item> filter) {
        return items().stream().filter(filter).findFirst().orElse(null);
    }

    public static boolean contains(int... ids) {
        return getFirst(ids) != null;
    }

    public static boolean contains(Predicate<Item> filter) {
        return getFirst(filter) != null;
    }

    /**
     * @return the number of matching items, or with stacks the sum of their quantities
     */
    public static int getCount(boolean stacks, int... ids) {
        return getCount(stacks, ids(ids));
    }

    public static int getCount(int... ids) {
        return getCount(false, ids);
    }

    public static int getCount(boolean stacks, Predicate<Item> filter) {
        return getAll(filter).stream().mapToInt(item -> stacks ? item.getQuantity() : 1).sum();
    }

    public static int getCount(Predicate<Item> filter) {
        return getCount(false, filter);
    }

    public static int getFreeSlots() {
        return Client.INVENTORY_SIZE - items().size();
    }

    public static boolean isFull() {
        return items().size() >= Client.INVENTORY_SIZE;
    }

    /**
     * Drops every item with one of the ids: each drop is recorded and the item leaves the inventory.
     */
    public static void dropAll(int... ids) {
        for (Item item : new ArrayList<>(getAll(ids))) {
            Static.getClient().record("drop", item, null);
            items().remove(item);
        }
    }

    /**
     * Uses the first item with one id on the first with the other.
     */
    public static void use(int itemId, int targetId) {
        Item item = getFirst(itemId);
        Item target = getFirst(targetId);
        if (item != null && target != null) {
            Static.getClient().record("use", item, target);
        }
    }

    public static ItemQuery query() {
        return new ItemQuery(items());
    }

    private static List<Item> items() {
        return Static.getClient().getInventory();
    }

    private static Predicate<Item> ids(int... ids) {
        return item -> {
            for (int id : ids) {
                if (item.getId() == id) {
                    return true;
                }
            }
            return false;
        };
    }
}

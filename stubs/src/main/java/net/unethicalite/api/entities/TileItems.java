/*
 * Stand-in of the scripting API's ground items: not the API's code. Reads the client's ground items.
 */
package net.unethicalite.api.entities;

import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import net.runelite.api.TileItem;
import net.unethicalite.api.query.items.TileItemQuery;
import net.unethicalite.client.Static;

public class TileItems {
    public static List<TileItem> getAll(Predicate<TileItem> filter) {
        return Static.getClient().getGroundItems().stream().filter(filter).collect(Collectors.toList());
    }

    public static TileItemQuery query() {
        return new TileItemQuery(Static.getClient().getGroundItems());
    }
}

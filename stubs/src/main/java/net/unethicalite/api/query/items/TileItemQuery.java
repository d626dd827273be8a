/*
 * Stand-in of the scripting API's ground item query: not the API's code.
 */
package net.unethicalite.api.query.items;

import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import net.runelite.api.TileItem;
import net.unethicalite.api.query.results.QueryResults;

public class TileItemQuery {
    private List<TileItem> items;

    public TileItemQuery(List<TileItem> items) {
        this.items = items;
    }

    public TileItemQuery filter(Predicate<TileItem> filter) {
        items = items.stream().filter(filter).collect(Collectors.toList());
        return this;
    }

    public QueryResults<TileItem> results() {
        return new QueryResults<>(items);
    }
}

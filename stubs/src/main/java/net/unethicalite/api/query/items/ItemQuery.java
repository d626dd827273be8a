/*
 * Stand-in of the scripting API's item query: not the API's code.
 */
package net.unethicalite.api.query.items;

import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import net.runelite.api.Item;
import net.unethicalite.api.query.results.QueryResults;

public class ItemQuery {
    private List<Item> items;

    public ItemQuery(List<Item> items) {
        this.items = items;
    }

    public ItemQuery filter(Predicate<Item> filter) {
        items = items.stream().filter(filter).collect(Collectors.toList());
        return this;
    }

    public ItemQuery actions(String... actions) {
        return filter(item -> Arrays.stream(actions).anyMatch(item::hasAction));
    }

    public ItemQuery noted(boolean noted) {
        return filter(item -> item.isNoted() == noted);
    }

    public ItemQuery ids(int... ids) {
        return filter(item -> Arrays.stream(ids).anyMatch(id -> id == item.getId()));
    }

    public QueryResults<Item> results() {
        return new QueryResults<>(items);
    }
}

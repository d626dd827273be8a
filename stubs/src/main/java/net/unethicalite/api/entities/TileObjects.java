/*
 * Stand-in of the scripting API's scene objects: not the API's code. Reads the client's objects.
 */
package net.unethicalite.api.entities;

import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import net.runelite.api.TileObject;
import net.runelite.api.coords.WorldPoint;
import net.unethicalite.client.Static;

public class TileObjects {
    public static TileObject getNearest(String... names) {
        return getNearest(object -> Arrays.asList(names).contains(object.getName()));
    }

    public static TileObject getNearest(int... ids) {
        return getNearest(ids(ids));
    }

    public static TileObject getNearest(Predicate<TileObject> filter) {
        return getNearest(null, filter);
    }

    public static TileObject getNearest(WorldPoint from, Predicate<TileObject> filter) {
        return Entities.nearest(objects(), from, filter);
    }

    public static List<TileObject> getAll(Predicate<TileObject> filter) {
        return objects().stream().filter(filter).collect(Collectors.toList());
    }

    public static List<TileObject> getAll(int... ids) {
        return getAll(ids(ids));
    }

    private static Predicate<TileObject> ids(int... ids) {
        return object -> Arrays.stream(ids).anyMatch(id -> id == object.getId());
    }

    private static List<TileObject> objects() {
        return Static.getClient().getObjects();
    }
}

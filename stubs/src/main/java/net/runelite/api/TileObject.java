/*
 * Stand-in of a scene object: not the client's code. Interactions are recorded on the client.
 */
package net.runelite.api;

import java.util.List;
import java.util.function.Predicate;

import lombok.Getter;

import net.runelite.api.coords.WorldPoint;
import net.unethicalite.api.Identifiable;
import net.unethicalite.client.Static;

@Getter
public class TileObject implements Locatable, Identifiable {
    private final int id;
    private final String name;
    private final WorldPoint worldLocation;
    private final List<String> actions;

    public TileObject(int id, String name, WorldPoint worldLocation, String... actions) {
        this.id = id;
        this.name = name;
        this.worldLocation = worldLocation;
        this.actions = List.of(actions);
    }

    public boolean hasAction(String action) {
        return actions.contains(action);
    }

    public boolean hasAction(Predicate<String> filter) {
        return actions.stream().anyMatch(filter);
    }

    public void interact(String action) {
        Static.getClient().record("interact", this, action);
    }

    /**
     * Interacts with the action at this index of the object's menu.
     */
    public void interact(int index) {
        Static.getClient().record("interact", this, index);
    }

    @Override
    public String toString() {
        return name + "(" + id + ")" + worldLocation;
    }
}

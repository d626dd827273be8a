/*
 * Stand-in of a scene object: not the client's code. Interactions are recorded on the client.
 */
package net.runelite.api;

import java.util.List;

import lombok.Getter;

import net.runelite.api.coords.WorldPoint;
import net.unethicalite.client.Static;

@Getter
public class TileObject implements Locatable {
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

    public void interact(String action) {
        Static.getClient().record("interact", this, action);
    }

    @Override
    public String toString() {
        return name + "(" + id + ")" + worldLocation;
    }
}

/*
 * Stand-in of a non-player character: not the client's code. Interactions are recorded on the client.
 */
package net.runelite.api;

import java.util.Arrays;
import java.util.List;

import lombok.Getter;

import net.runelite.api.coords.WorldPoint;
import net.unethicalite.client.Static;

@Getter
public class NPC extends Actor {
    private final int id;
    private final List<String> actions;

    public NPC(int id, String name, WorldPoint worldLocation, String... actions) {
        super(name, worldLocation);
        this.id = id;
        this.actions = Arrays.asList(actions);
    }

    public boolean hasAction(String... actions) {
        return Arrays.stream(actions).anyMatch(this.actions::contains);
    }

    public void interact(String action) {
        Static.getClient().record("interact", this, action);
    }
}

/*
 * Stand-in of a non-player character: not the client's code. Interactions are recorded on the client.
 */
package net.runelite.api;

import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

import lombok.Getter;
import lombok.Setter;

import net.runelite.api.coords.WorldPoint;
import net.unethicalite.api.Identifiable;
import net.unethicalite.client.Static;

@Getter
public class NPC extends Actor implements Identifiable {
    private final int id;
    private final List<String> actions;
    @Setter
    private NPCComposition composition;

    public NPC(int id, String name, WorldPoint worldLocation, String... actions) {
        super(name, worldLocation);
        this.id = id;
        this.actions = Arrays.asList(actions);
    }

    public boolean hasAction(String... actions) {
        return Arrays.stream(actions).anyMatch(this.actions::contains);
    }

    public boolean hasAction(Predicate<String> filter) {
        return actions.stream().anyMatch(filter);
    }

    public void interact(String action) {
        Static.getClient().record("interact", this, action);
    }
}

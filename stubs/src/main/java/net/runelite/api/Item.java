/*
 * Stand-in of an item: not the client's code. Interactions are recorded on the client.
 */
package net.runelite.api;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

import net.unethicalite.api.Identifiable;
import net.unethicalite.client.Static;

@Getter
public class Item implements Identifiable {
    private final int id;
    private final String name;
    @Setter
    private int quantity;
    private final List<String> actions;
    @Setter
    private boolean noted;

    public Item(int id, String name, int quantity, String... actions) {
        this.id = id;
        this.name = name;
        this.quantity = quantity;
        this.actions = List.of(actions);
    }

    public boolean hasAction(String... actions) {
        for (String action : actions) {
            if (action != null && this.actions.contains(action)) {
                return true;
            }
        }
        return false;
    }

    public ItemComposition getComposition() {
        return new ItemComposition(name);
    }

    public void interact(String action) {
        Static.getClient().record("interact", this, action);
    }

    public void useOn(Item target) {
        Static.getClient().record("use", this, target);
    }

    public void useOn(TileObject target) {
        Static.getClient().record("use", this, target);
    }

    @Override
    public String toString() {
        return name + "(" + id + ")";
    }
}

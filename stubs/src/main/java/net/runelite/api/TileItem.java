/*
 * Stand-in of an item on the ground: not the client's code. Interactions are recorded on the client.
 */
package net.runelite.api;

import lombok.Getter;

import net.runelite.api.coords.WorldPoint;
import net.unethicalite.client.Static;

@Getter
public class TileItem implements Locatable {
    private final int id;
    private final int quantity;
    private final WorldPoint worldLocation;

    public TileItem(int id, int quantity, WorldPoint worldLocation) {
        this.id = id;
        this.quantity = quantity;
        this.worldLocation = worldLocation;
    }

    public int getPlane() {
        return worldLocation.getPlane();
    }

    public void interact(String action) {
        Static.getClient().record("interact", this, action);
    }

    @Override
    public String toString() {
        return "item " + id + " x" + quantity + worldLocation;
    }
}

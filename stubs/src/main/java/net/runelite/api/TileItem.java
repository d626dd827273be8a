/*
 * Stand-in of an item on the ground: not the client's code. Interactions are recorded on the client.
 */
package net.runelite.api;

import lombok.Getter;

import net.runelite.api.coords.WorldPoint;
import net.unethicalite.api.Identifiable;
import net.unethicalite.client.Static;

@Getter
public class TileItem implements Locatable, Identifiable {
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

    /**
     * @return the tile the item lies on, or null once it is gone from the ground
     */
    public Tile getTile() {
        return Static.getClient().getGroundItems().contains(this) ? new Tile(worldLocation) : null;
    }

    public void interact(String action) {
        Static.getClient().record("interact", this, action);
    }

    @Override
    public String toString() {
        return "item " + id + " x" + quantity + worldLocation;
    }
}

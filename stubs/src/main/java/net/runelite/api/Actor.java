/*
 * Stand-in of a player or NPC: not the client's code. Its state is set by tests and the example.
 */
package net.runelite.api;

import lombok.Getter;
import lombok.Setter;

import net.runelite.api.coords.WorldArea;
import net.runelite.api.coords.WorldPoint;

@Getter
@Setter
public abstract class Actor implements Locatable {
    private String name;
    /**
     * The south-west tile the actor stands on.
     */
    private WorldPoint worldLocation;
    /**
     * Width and height in tiles.
     */
    private int size = 1;
    private int animation = -1;
    private boolean moving;
    private boolean dead;
    private Actor interacting;

    protected Actor(String name, WorldPoint worldLocation) {
        this.name = name;
        this.worldLocation = worldLocation;
    }

    public boolean isAnimating() {
        return animation != -1;
    }

    public int getPlane() {
        return worldLocation.getPlane();
    }

    public WorldArea getWorldArea() {
        return new WorldArea(worldLocation.getX(), worldLocation.getY(), size, size, worldLocation.getPlane());
    }

    @Override
    public String toString() {
        return name + worldLocation;
    }
}

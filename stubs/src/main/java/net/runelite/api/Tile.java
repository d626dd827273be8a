/*
 * Stand-in of a scene tile: not the client's code. Reads the client's objects on it.
 */
package net.runelite.api;

import lombok.Value;

import net.runelite.api.coords.WorldPoint;
import net.unethicalite.client.Static;

@Value
public class Tile {
    WorldPoint worldLocation;

    public GroundObject getGroundObject() {
        return Static.getClient().getObjects().stream()
                .filter(object -> object instanceof GroundObject && object.getWorldLocation().equals(worldLocation))
                .map(GroundObject.class::cast)
                .findFirst()
                .orElse(null);
    }
}

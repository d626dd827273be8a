/*
 * Stand-in of a game world: not the client's code.
 */
package net.runelite.api;

import java.util.EnumSet;
import java.util.Set;

import lombok.Getter;

@Getter
public class World {
    private final int id;
    private final Set<WorldType> types;

    public World(int id, WorldType... types) {
        this.id = id;
        this.types = types.length == 0 ? EnumSet.noneOf(WorldType.class) : EnumSet.of(types[0], types);
    }

    public boolean isMembers() {
        return types.contains(WorldType.MEMBERS);
    }

    /**
     * @return whether the world has no type but, perhaps, members
     */
    public boolean isNormal() {
        return types.stream().allMatch(type -> type == WorldType.MEMBERS);
    }

    @Override
    public String toString() {
        return "world " + id;
    }
}

/*
 * Stand-in of a game world: not the client's code.
 */
package net.runelite.api;

import java.util.EnumSet;
import java.util.Set;

import lombok.Getter;
import lombok.Setter;

@Getter
public class World {
    private final int id;
    private final Set<WorldType> types;
    /**
     * The region the world is hosted in.
     */
    @Setter
    private int location;
    @Setter
    private String activity = "";

    /**
     * Unlike the client, where World is an interface the client supplies, this stub is a plain
     * class built from its id and types.
     */
    public World(int id, WorldType... types) {
        this.id = id;
        this.types = types.length == 0 ? EnumSet.noneOf(WorldType.class) : EnumSet.of(types[0], types);
    }

    public boolean isMembers() {
        return types.contains(WorldType.MEMBERS);
    }

    public boolean isAllPkWorld() {
        return types.contains(WorldType.PVP);
    }

    public boolean isPvpArena() {
        return types.contains(WorldType.PVP_ARENA);
    }

    public boolean isLeague() {
        return types.contains(WorldType.SEASONAL);
    }

    public boolean isTournament() {
        return types.contains(WorldType.TOURNAMENT);
    }

    public boolean isQuestSpeedRun() {
        return types.contains(WorldType.QUEST_SPEEDRUNNING);
    }

    public boolean isSkillTotal() {
        return types.contains(WorldType.SKILL_TOTAL);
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

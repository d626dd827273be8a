/*
 * Stand-in of the client's world types: not the client's code.
 */
package net.runelite.api;

public enum WorldType {
    MEMBERS,
    PVP,
    PVP_ARENA,
    SEASONAL,
    TOURNAMENT,
    QUEST_SPEEDRUNNING,
    SKILL_TOTAL
}

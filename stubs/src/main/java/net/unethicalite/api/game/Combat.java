/*
 * Stand-in of the scripting API's combat state: not the API's code.
 */
package net.unethicalite.api.game;

import net.runelite.api.Skill;

public class Combat {
    /**
     * @return the current hitpoints as a percentage of the hitpoints level
     */
    public static int getHealthPercent() {
        return Skills.getBoostedLevel(Skill.HITPOINTS) * 100 / Skills.getLevel(Skill.HITPOINTS);
    }
}

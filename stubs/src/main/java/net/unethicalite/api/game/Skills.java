/*
 * Stand-in of the scripting API's skills: not the API's code. Reads the client's in-memory levels.
 */
package net.unethicalite.api.game;

import net.runelite.api.Skill;
import net.unethicalite.client.Static;

public class Skills {
    public static int getLevel(Skill skill) {
        return Static.getClient().getRealSkillLevel(skill);
    }

    public static int getBoostedLevel(Skill skill) {
        return Static.getClient().getBoostedSkillLevel(skill);
    }

    public static int getExperience(Skill skill) {
        return Static.getClient().getSkillExperience(skill);
    }
}

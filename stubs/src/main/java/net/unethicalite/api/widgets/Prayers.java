/*
 * Stand-in of the scripting API's prayers: not the API's code. Toggling is recorded and flips the prayer.
 */
package net.unethicalite.api.widgets;

import java.util.Set;

import net.runelite.api.Prayer;
import net.runelite.api.Skill;
import net.unethicalite.api.game.Skills;
import net.unethicalite.client.Static;

public class Prayers {
    public static boolean isEnabled(Prayer prayer) {
        return Static.getClient().getPrayers().contains(prayer);
    }

    public static void toggle(Prayer prayer) {
        Static.getClient().record("toggle", prayer, null);
        Set<Prayer> prayers = Static.getClient().getPrayers();
        if (!prayers.remove(prayer)) {
            prayers.add(prayer);
        }
    }

    /**
     * @return the prayer points: the boosted Prayer level
     */
    public static int getPoints() {
        return Skills.getBoostedLevel(Skill.PRAYER);
    }
}

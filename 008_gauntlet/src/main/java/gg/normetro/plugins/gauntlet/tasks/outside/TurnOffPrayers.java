/*
 * Switches off each prayer that is active while the player is outside, and reports whether any of
 * them needed a toggle.
 */
package gg.normetro.plugins.gauntlet.tasks.outside;

import gg.normetro.client.plugins.fw.TaskDescriptor;
import gg.normetro.plugins.gauntlet.manager.GauntletManager;
import gg.normetro.plugins.gauntlet.model.ExplorationStage;
import gg.normetro.plugins.gauntlet.model.StagedTask;

import javax.inject.Inject;

import net.runelite.api.Prayer;
import net.unethicalite.api.widgets.Prayers;

@TaskDescriptor(name = "Turning off prayers", priority = Integer.MAX_VALUE, blocking = true)
public class TurnOffPrayers extends StagedTask
{
    @Inject
    public TurnOffPrayers(GauntletManager gauntletManager)
    {
        super(gauntletManager, ExplorationStage.OUTSIDE);
    }

    @Override
    public boolean execute()
    {
        boolean prayersDeactivated = false;

        Prayer[] prayersToCheck = Prayer.values();

        for (int i = 0, len = prayersToCheck.length; i < len; i++)
        {
            Prayer prayer = prayersToCheck[i];

            // Only enabled prayers are toggled, because toggling an inactive one would switch it
            // on instead.
            if (Prayers.isEnabled(prayer))
            {
                Prayers.toggle(prayer);
                prayersDeactivated = true;
            }
        }

        // This is false when no prayer was active, so the task performs no toggle and reports that
        // nothing happened.
        return prayersDeactivated;
    }
}

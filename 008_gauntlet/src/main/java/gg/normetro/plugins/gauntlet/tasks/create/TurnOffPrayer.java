/*
 * Switches off active prayers one at a time while the player stands in the spawn room, during the
 * creation and boss-preparation stages passed to the base task. Each run of execute turns off at
 * most one enabled prayer and returns true, so repeated runs clear them all. It returns false once
 * none remain on, or when there is no local player or the player is outside the spawn room.
 */
package gg.normetro.plugins.gauntlet.tasks.create;

import com.google.inject.Inject;

import gg.normetro.client.plugins.fw.TaskDescriptor;
import gg.normetro.plugins.gauntlet.manager.GauntletManager;
import gg.normetro.plugins.gauntlet.model.ExplorationStage;
import gg.normetro.plugins.gauntlet.model.StagedTask;

import net.runelite.api.Player;
import net.runelite.api.Prayer;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.widgets.Prayers;

@TaskDescriptor(
        priority = 10,
        name = "Turning off prayers"
)
public class TurnOffPrayer extends StagedTask
{
    @Inject
    public TurnOffPrayer(GauntletManager gauntletManager)
    {
        super(gauntletManager,
                new ExplorationStage[]
                        {ExplorationStage.FIRST_ROTATION_CREATE, ExplorationStage.PREPARE_BOSS_FIGHT, ExplorationStage.CREATING_T3_STAFF}
        );
    }

    @Override
    public boolean prayerHandler()
    {
        return true;
    }

    @Override
    public boolean execute()
    {
        Player local = Players.getLocal();
        if (null == local)
            return false;

        // Prayers are only touched inside the spawn room; anywhere else the task reports nothing
        // to do.
        int atSpawn = gauntletManager.getMap().getSpawnRoom().containsPoint(local.getWorldLocation()) ? 1 : 0;
        if (0 == atSpawn)
            return false;

        Prayer[] values = Prayer.values();
        int length = values.length;
        int i = 0;
        while (i < length)
        {
            Prayer prayer = values[i];
            if (0 != (Prayers.isEnabled(prayer) ? 1 : 0))
            {
                Prayers.toggle(prayer);
                // Returning right after the first toggle leaves the others for later runs, so with
                // two prayers active two runs are needed before the loop falls through to false.
                return true;
            }
            i++;
        }
        return false;
    }
}

/*
 * When the config asks to wait after an attempt, this walks the player to a random tile in a small
 * lobby rectangle outside.
 */
package gg.normetro.plugins.gauntlet.tasks.outside;

import com.google.inject.Inject;

import gg.normetro.client.plugins.fw.TaskDescriptor;
import gg.normetro.plugins.gauntlet.manager.GauntletManager;
import gg.normetro.plugins.gauntlet.model.ExplorationStage;
import gg.normetro.plugins.gauntlet.model.StagedTask;

import net.unethicalite.api.coords.RectangularArea;
import net.unethicalite.api.movement.Movement;

@TaskDescriptor(name = "Walking to random tile", priority = 12, blocking = true)
public class WalkToRandomTiles extends StagedTask
{
    private final RectangularArea lobby = new RectangularArea(3027, 6124, 3037, 6125, 1);

    @Inject
    public WalkToRandomTiles(GauntletManager gauntletManager)
    {
        super(gauntletManager, ExplorationStage.OUTSIDE);
    }

    @Override
    public boolean execute()
    {
        // With this option off, the task returns false and never moves the player.
        if (!gauntletManager.getConfig().waitAfterAttempt()) {
            return false;
        }

        // A new random tile is only picked when Movement reports a walk is due.
        if (Movement.shouldWalk()) {
            Movement.walkTo(lobby.getRandomTile());
            sleep(100);
            // It returns true only after a walk was issued.
            return true;
        }

        return false;
    }
}

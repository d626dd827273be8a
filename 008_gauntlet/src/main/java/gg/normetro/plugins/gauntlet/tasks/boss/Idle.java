/*
 * Boss fight stage task that does nothing: execute reports success without any game action. Its
 * stage list holds only BOSS_FIGHT.
 */
package gg.normetro.plugins.gauntlet.tasks.boss;

import com.google.inject.Inject;

import gg.normetro.client.plugins.fw.TaskDescriptor;
import gg.normetro.plugins.gauntlet.manager.GauntletManager;
import gg.normetro.plugins.gauntlet.model.ExplorationStage;
import gg.normetro.plugins.gauntlet.model.StagedTask;

@TaskDescriptor(name = "Idle")
public class Idle extends StagedTask {
    @Inject
    public Idle(GauntletManager gauntletManager) {
        super(gauntletManager, createStages());
    }

    @Override
    public boolean execute() {
        // Always returns true without touching the game, so running this task changes nothing.
        return true;
    }

    private static ExplorationStage[] createStages() {
        final ExplorationStage[] stages = new ExplorationStage[1];
        stages[0] = ExplorationStage.BOSS_FIGHT;
        return stages;
    }
}

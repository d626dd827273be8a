package gg.normetro.plugins.gauntlet.tasks.boss;

import com.google.inject.Inject;
import com.google.inject.Singleton;

import gg.normetro.client.plugins.fw.TaskDescriptor;
import gg.normetro.plugins.gauntlet.manager.GameTickManager;
import gg.normetro.plugins.gauntlet.manager.GauntletManager;
import gg.normetro.plugins.gauntlet.model.ExplorationStage;
import gg.normetro.plugins.gauntlet.model.GauntletConstants;
import gg.normetro.plugins.gauntlet.model.Hunleff;
import gg.normetro.plugins.gauntlet.model.StagedTask;

import net.runelite.api.NPC;
import net.runelite.api.coords.WorldPoint;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.movement.Movement;

/**
 * Attacks the boss whenever the last attack has had its time, unless a walk such as a hazard dodge is under way.
 */
@Singleton
@TaskDescriptor(name = "Attacking boss", priority = 3)
public class AttackBossTask extends StagedTask {
    // Ticks between two attacks with the crystal weapons
    private static final int ATTACK_TICKS = 4;

    private final GameTickManager gameTickManager;

    @Inject
    public AttackBossTask(GauntletManager gauntletManager, GameTickManager gameTickManager) {
        super(gauntletManager, ExplorationStage.BOSS_FIGHT);
        this.gameTickManager = gameTickManager;
    }

    @Override
    public boolean execute() {
        Hunleff hunleff = gauntletManager.getHunleff();
        if (hunleff == null || gameTickManager.isAttackWaiting()) {
            return false;
        }

        WorldPoint destination = Movement.getDestination();
        if (destination != null && !destination.equals(Players.getLocal().getWorldLocation())) {
            return false;
        }

        NPC boss = hunleff.getActor();
        if (boss == null || boss.isDead() || boss.getAnimation() == GauntletConstants.BOSS_ANIMATION_DEATH) {
            return false;
        }

        boss.interact("Attack");
        gameTickManager.attack(ATTACK_TICKS);
        return true;
    }
}

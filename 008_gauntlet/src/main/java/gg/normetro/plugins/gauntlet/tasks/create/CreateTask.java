package gg.normetro.plugins.gauntlet.tasks.create;

import com.google.inject.Inject;

import gg.normetro.client.plugins.fw.TaskDescriptor;
import gg.normetro.plugins.gauntlet.manager.GauntletManager;
import gg.normetro.plugins.gauntlet.model.ExplorationStage;
import gg.normetro.plugins.gauntlet.model.GauntletCraftable;
import gg.normetro.plugins.gauntlet.model.GauntletMap;
import gg.normetro.plugins.gauntlet.model.StagedTask;

import java.util.List;

import net.runelite.api.Player;
import net.runelite.api.TileObject;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.entities.TileObjects;
import net.unethicalite.api.widgets.Production;

/**
 * Makes the gear that can be made, one item at a time, at the singing bowl of the spawn room.
 */
@TaskDescriptor(name = "Creating gear", priority = 6, blocking = true)
public class CreateTask extends StagedTask {
    private static final List<Integer> SINGING_BOWL = List.of(36063, 35966);

    @Inject
    public CreateTask(GauntletManager gauntletManager) {
        super(gauntletManager, ExplorationStage.FIRST_ROTATION_CREATE, ExplorationStage.PREPARE_BOSS_FIGHT,
                ExplorationStage.CREATING_T3_STAFF);
    }

    @Override
    public boolean execute() {
        Player local = Players.getLocal();
        GauntletMap map = gauntletManager.getMap();
        if (local == null || map == null) {
            return false;
        }

        List<GauntletCraftable> gear = gauntletManager.getCraftableGear();
        if (gear.isEmpty()) {
            return false;
        }

        if (!map.getSpawnRoom().containsPoint(local.getWorldLocation())) {
            return gauntletManager.pathToTarget(map.getSpawnRoom(), local.getWorldLocation());
        }

        // The bowl's menu lists the gear in the order of GauntletCraftable
        if (Production.isOpen()) {
            Production.chooseOption(gear.get(0).ordinal() + 1);
            return true;
        }

        TileObject bowl = TileObjects.getNearest(object -> SINGING_BOWL.contains(object.getId()));
        if (bowl == null) {
            return false;
        }
        bowl.interact("Sing-crystal");
        return true;
    }
}

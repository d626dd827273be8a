package gg.normetro.plugins.gauntlet.tasks.explore;

import com.google.inject.Inject;

import gg.normetro.client.plugins.fw.TaskDescriptor;
import gg.normetro.plugins.gauntlet.manager.GauntletManager;
import gg.normetro.plugins.gauntlet.model.ExplorationStage;
import gg.normetro.plugins.gauntlet.model.GauntletResource;
import gg.normetro.plugins.gauntlet.model.Room;
import gg.normetro.plugins.gauntlet.model.StagedTask;

import java.util.Comparator;
import java.util.List;

import net.runelite.api.Player;
import net.runelite.api.TileItem;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.entities.TileItems;
import net.unethicalite.api.items.Inventory;

/**
 * Takes the fishing tool back from the ground once fish is needed again.
 */
@TaskDescriptor(name = "Grabbing harpoon", priority = 3, blocking = true)
public class GrabHarpoon extends StagedTask {
    @Inject
    public GrabHarpoon(GauntletManager gauntletManager) {
        super(gauntletManager, ExplorationStage.FIRST_ROTATION_EXPLORE, ExplorationStage.DEMI_BOSS_EXPLORE,
                ExplorationStage.EXTRA_FOOD_EXPLORE);
    }

    @Override
    public boolean execute() {
        Player local = Players.getLocal();
        List<Integer> tools = GauntletResource.FISH.getToolIds();
        if (local == null || Inventory.isFull() || Inventory.contains(item -> tools.contains(item.getId()))) {
            return false;
        }

        if (gauntletManager.getRequiredResources().getOrDefault(GauntletResource.FISH, 0) <= 0) {
            return false;
        }

        TileItem harpoon = TileItems.getAll(item -> tools.contains(item.getId())).stream()
                .min(Comparator.comparingInt(item -> item.distanceTo(local)))
                .orElse(null);
        if (harpoon == null) {
            return false;
        }

        Room room = gauntletManager.getMap().getRoomFor(harpoon.getWorldLocation());
        if (room != null && !room.containsPoint(local.getWorldLocation())) {
            return gauntletManager.pathToTarget(room, local.getWorldLocation());
        }
        harpoon.interact("Take");
        return true;
    }
}

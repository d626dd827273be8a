package gg.normetro.plugins.gauntlet.tasks.explore;

import com.google.inject.Inject;

import gg.normetro.client.plugins.fw.TaskDescriptor;
import gg.normetro.plugins.gauntlet.manager.GameTickManager;
import gg.normetro.plugins.gauntlet.manager.GauntletManager;
import gg.normetro.plugins.gauntlet.model.ExplorationStage;
import gg.normetro.plugins.gauntlet.model.GauntletMap;
import gg.normetro.plugins.gauntlet.model.GauntletResource;
import gg.normetro.plugins.gauntlet.model.Room;
import gg.normetro.plugins.gauntlet.model.StagedTask;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.Optional;

import net.runelite.api.GameObject;
import net.runelite.api.Item;
import net.runelite.api.Player;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.items.Inventory;
import net.unethicalite.api.movement.Movement;

@TaskDescriptor(
        name = "Harvesting resources",
        priority = 2,
        blocking = true
)
public class HarvestTask extends StagedTask {

    private static final String TOOL_ACTION = decode("", "");

    private final GameTickManager gameTickManager;

    @Inject
    public HarvestTask(GauntletManager gauntletManager, GameTickManager gameTickManager) {
        super(gauntletManager, ExplorationStage.FIRST_ROTATION_EXPLORE, ExplorationStage.DEMI_BOSS_EXPLORE, ExplorationStage.EXTRA_FOOD_EXPLORE, ExplorationStage.PREPARE_BOSS_FIGHT);
        this.gameTickManager = gameTickManager;
    }

    @Override
    public boolean execute() {
        Player local = Players.getLocal();
        if (local == null) {
            return false;
        }

        if (gauntletManager.getSecondsLeft() <= 20) {
            return false;
        }

        Item tool = getRedundantTool();
        if (tool != null) {
            tool.interact(TOOL_ACTION);
            return true;
        }

        if (gauntletManager.isInCreationStage()) {
            return false;
        }

        if (Inventory.isFull()) {
            return false;
        }

        if (this.gameTickManager.isTickWaiting()) {
            return true;
        }

        GameObject resource = gauntletManager.getNextResource();
        if (resource != null) {
            GauntletMap map = gauntletManager.getMap();
            if (map == null) {
                return false;
            }

            Room resourceRoom = map.getRoomFor(resource.getWorldLocation());
            if (resourceRoom == null) {
                return false;
            }

            if (!resourceRoom.containsPoint(local.getWorldLocation()) && Movement.shouldWalk()) {
                return gauntletManager.pathToTarget(resourceRoom, local.getWorldLocation());
            } else {
                resource.interact(0);
                gameTickManager.setTickWait(3);
                return true;
            }
        }

        return false;
    }

    private Item getRedundantTool() {
        return Inventory.getFirst((item) -> {
            // A fishing tool only counts as redundant while exploring for the demi-boss with a full inventory and no fish still required
            if (GauntletResource.FISH.getToolIds().contains(item.getId())) {
                if (gauntletManager.getExplorationStage() != ExplorationStage.DEMI_BOSS_EXPLORE || Inventory.getFreeSlots() > 0) {
                    return false;
                }

                int fishRequired = gauntletManager.getRequiredResources().getOrDefault(GauntletResource.FISH, 0);
                if (gauntletManager.getExplorationStage() == ExplorationStage.DEMI_BOSS_EXPLORE && fishRequired > 0) {
                    return false;
                }
            }

            Optional<GauntletResource> resourceForTool = Arrays.stream(GauntletResource.values())
                    .filter(r -> r.getToolIds().contains(item.getId()))
                    .findFirst();

            if (resourceForTool.isEmpty()) {
                return false;
            }

            int requiredFor = gauntletManager.getRequiredResources().getOrDefault(resourceForTool.get(), 0);
            return requiredFor <= 0;
        });
    }

    // Base64-decodes the text and XORs it with the repeating key
    private static String decode(String text, String key) {
        text = new String(Base64.getDecoder()
                .decode(text.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder builder = new StringBuilder();
        char[] keyChars = key.toCharArray();
        int keyIndex = 0;
        for (char c : text.toCharArray()) {
            builder.append((char) (c ^ keyChars[keyIndex % keyChars.length]));
            keyIndex++;
        }
        return builder.toString();
    }
}

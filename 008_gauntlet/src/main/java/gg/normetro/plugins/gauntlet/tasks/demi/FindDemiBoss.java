package gg.normetro.plugins.gauntlet.tasks.demi;

import com.google.inject.Inject;

import gg.normetro.client.plugins.fw.TaskDescriptor;
import gg.normetro.plugins.gauntlet.manager.GauntletManager;
import gg.normetro.plugins.gauntlet.model.ExplorationStage;
import gg.normetro.plugins.gauntlet.model.GauntletConstants;
import gg.normetro.plugins.gauntlet.model.StagedTask;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Comparator;

import net.unethicalite.api.entities.Players;
import net.unethicalite.api.items.Inventory;
import net.unethicalite.api.movement.Movement;

@TaskDescriptor(name = "Pathing to Demiboss", priority = 1)
public class FindDemiBoss extends StagedTask {
    private static final String[] STRINGS = new String[]{decode("", ""), decode("", "")};
    private final GauntletManager gauntletManager;

    @Inject
    public FindDemiBoss(GauntletManager gauntletManager) {
        super(gauntletManager, new ExplorationStage[]{ExplorationStage.DEMI_BOSS_EXPLORE});
        this.gauntletManager = gauntletManager;
    }

    // decodes the XOR-encoded string constants
    private static String decode(String encoded, String key) {
        encoded = new String(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8)),
                StandardCharsets.UTF_8);
        StringBuilder result = new StringBuilder();
        char[] keyChars = key.toCharArray();
        int keyIndex = 0;
        for (char c : encoded.toCharArray()) {
            result.append((char) (c ^ keyChars[keyIndex % keyChars.length]));
            keyIndex++;
        }
        return String.valueOf(result);
    }

    @Override
    public boolean execute() {
        var player = Players.getLocal();

        if (player == null || player.getInteracting() != null) {
            return false;
        }

        var walkingToLocation = Players.getLocal().isMoving() && (Movement.getDestination() == null || Movement.getDestination().distanceTo(player) > 6);
        if (walkingToLocation) {
            return false;
        }

        var demiBoss = gauntletManager.getRequiredDemiBoss();
        if (demiBoss == null) {
            return false;
        }

        var resourceCount = Inventory.getCount(true, demiBoss.getDrop().getResourceItemIdsArray());
        if (resourceCount > 0) {
            return false;
        }

        var gauntletMap = gauntletManager.getMap();
        if (gauntletMap == null) {
            return false;
        }
        var demiBossRooms = gauntletMap.getRoomList(room -> room.getDemiBoss() == demiBoss);

        if (!demiBossRooms.isEmpty()) {
            var demiBossRoom = demiBossRooms.get(0);
            // if we are not in the demiboss room, path find to it
            if (!demiBossRoom.containsPoint(player.getWorldLocation())) {

                // go home first if the room is much farther from us than from the spawn
                var distToTarget = demiBossRoom.getCenter().distanceTo(player);
                var distSpawnToTarget = demiBossRoom.getCenter().distanceTo(gauntletMap.getSpawnRoom().getCenter());
                if (Integer.compare(distToTarget, (int) (1.5 * distSpawnToTarget)) > 0) {
                    var homeCrystalItem = Inventory.getFirst(i -> GauntletConstants.HOME_CRYSTAL.contains(i.getId()));
                    if (homeCrystalItem != null) {
                        homeCrystalItem.interact(STRINGS[0]);
                    } else {
                        gauntletManager.pathToTarget(gauntletMap.getSpawnRoom(), player.getWorldLocation());
                    }
                    return true;
                }

                gauntletManager.pathToTarget(demiBossRoom, player.getWorldLocation());

                return true;
            }

            return false;
            // explore for the closest room that possibly contains this demiboss
        } else {
            var possibleDemiRooms = gauntletMap.getRoomList(
                    room -> !room.isDiscovered() && room.couldContainDemiBoss());

            if (possibleDemiRooms.isEmpty()) {
                return false;
            }

            possibleDemiRooms.sort(Comparator.comparingInt(room -> room.getBase().distanceTo(player.getWorldLocation())));

            var possibleRoom = possibleDemiRooms.get(0);

            System.out.println(STRINGS[1]);
            return gauntletManager.pathToTarget(possibleRoom, player.getWorldLocation());
        }
    }
}

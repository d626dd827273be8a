package gg.normetro.plugins.gauntlet.tasks.demi;

import com.google.inject.Inject;

import gg.normetro.client.plugins.fw.TaskDescriptor;
import gg.normetro.plugins.gauntlet.manager.GauntletManager;
import gg.normetro.plugins.gauntlet.model.ExplorationStage;
import gg.normetro.plugins.gauntlet.model.GauntletConstants;
import gg.normetro.plugins.gauntlet.model.Room;
import gg.normetro.plugins.gauntlet.model.StagedTask;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.Comparator;
import java.util.Optional;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.unethicalite.api.entities.Players;
import net.unethicalite.api.items.Inventory;

@TaskDescriptor(name = "Exploring for extra resources", priority = 1)
public class ExploreFurther extends StagedTask {
    private static final String[] STRINGS = new String[]{decrypt("", "")};

    @Inject
    public ExploreFurther(GauntletManager gauntletManager) {
        super(gauntletManager, new ExplorationStage[]{ExplorationStage.DEMI_BOSS_EXPLORE, ExplorationStage.EXTRA_FOOD_EXPLORE});
    }

    // decodes the Blowfish-encrypted string constants
    private static String decrypt(String encrypted, String key) {
        try {
            SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance("")
                    .digest(key.getBytes(StandardCharsets.UTF_8)), "Blowfish");
            Cipher cipher = Cipher.getInstance("Blowfish");
            cipher.init(Cipher.DECRYPT_MODE, keySpec);
            return new String(cipher.doFinal(Base64.getDecoder()
                    .decode(encrypted.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public boolean execute() {
        var player = Players.getLocal();
        if (player.getInteracting() != null) {
            return false;
        }

        var gauntletMap = gauntletManager.getMap();
        if (gauntletMap == null) {
            return false;
        }
        var maxRoom = 0;
        if (gauntletManager.getExplorationStage() == ExplorationStage.EXTRA_FOOD_EXPLORE) {
            maxRoom = 1;
        }
        var cRoom = maxRoom;

        var demiBoss = gauntletManager.getRequiredDemiBoss();
        if (demiBoss != null) {
            if (demiBoss.getDrop().getInventoryCount() == 0 && cRoom == 0) {
                return false;
            }
        }

        if (gauntletManager.hasAllResources()) {
            return false;
        }

        if (gauntletManager.meetsDeviatedFishGoal()) {
            return false;
        }

        // first explore undiscovered rooms that can't contain the demiboss
        Optional<Room> nextToExplore = gauntletMap.getRoomList(room -> {
            if (room.isDiscovered() || room.couldContainDemiBoss()) {
                return false;
            }
            return true;
        }).stream().min(Comparator.comparing(Room::getDistanceToLocal));

        if (nextToExplore.isEmpty()) {
            nextToExplore = gauntletMap.getRoomList(room -> {
                if (room.isDiscovered()) {
                    return false;
                }
                return true;
            }).stream().min(Comparator.comparing(Room::getDistanceToLocal));
            if (nextToExplore.isEmpty()) {
                var spawnRoom = gauntletManager.getMap().getSpawnRoom();
                var playerLoc = player.getWorldLocation();
                if (spawnRoom.containsPoint(playerLoc)) {
                    // switch back to prepare before boss
                    gauntletManager.setExplorationStage(ExplorationStage.PREPARE_BOSS_FIGHT);
                } else {
                    // walk back to the spawn room
                    gauntletManager.pathToTarget(spawnRoom, playerLoc);
                }

                // we don't want to do anything else in the state machine while walking/running
                return true;
            }
        }

        var targetRoom = nextToExplore.get();

        // if not near next target, go home
        var distToTarget = targetRoom.getCenter().distanceToHypotenuse(player.getWorldLocation());
        var distSpawnToTarget = targetRoom.getCenter().distanceToHypotenuse(gauntletMap.getSpawnRoom().getCenter());
        if (Float.compare((distToTarget - distSpawnToTarget), 32F) > 0) {
            var homeCrystalItem = Inventory.getFirst(i -> GauntletConstants.HOME_CRYSTAL.contains(i.getId()));
            if (homeCrystalItem != null) {
                homeCrystalItem.interact(STRINGS[0]);
                return true;
            }
        }

        return gauntletManager.pathToTarget(targetRoom, player.getWorldLocation());
    }
}

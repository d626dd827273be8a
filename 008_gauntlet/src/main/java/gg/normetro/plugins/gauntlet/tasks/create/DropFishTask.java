package gg.normetro.plugins.gauntlet.tasks.create;

import gg.normetro.client.plugins.fw.TaskDescriptor;
import gg.normetro.plugins.gauntlet.manager.GauntletManager;
import gg.normetro.plugins.gauntlet.model.ExplorationStage;
import gg.normetro.plugins.gauntlet.model.GauntletMap;
import gg.normetro.plugins.gauntlet.model.GauntletResource;
import gg.normetro.plugins.gauntlet.model.StagedTask;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.inject.Inject;

import net.runelite.api.Item;
import net.runelite.api.Player;
import net.unethicalite.api.entities.Players;

@TaskDescriptor(
        name = "Dropping some fish",
        blocking = true,
        priority = 10
)
public class DropFishTask extends StagedTask {

    @Inject
    public DropFishTask(
            GauntletManager gauntletManager
    ) {
        super(gauntletManager, ExplorationStage.FIRST_ROTATION_CREATE, ExplorationStage.CREATING_T3_STAFF);
    }

    @Override
    public boolean execute() {
        final Player p = Players.getLocal();

        if (!gauntletManager.isInside() || p.isMoving()) {
            return false;
        }

        if (!gauntletManager.getMap().getSpawnRoom().containsPoint(p.getWorldLocation())) {
            gauntletManager.pathToTarget(gauntletManager.getMap().getSpawnRoom(), p.getWorldLocation());
            return true;
        }

        final List<Item> fish = gauntletManager.getGauntletResources(GauntletResource.FISH);

        if (fish.isEmpty()) {
            return false;
        }

        final GauntletMap map = gauntletManager.getMap();

        int attempts = 0;
        for (Item f : fish) {
            attempts ++;

            if (attempts > 6) {
                return true;
            }

            f.interact(MENU_ACTIONS[0]);
            map.getSpawnRoom().addDroppedFish(1);
        }

        return false;
    }

    private static final String[] MENU_ACTIONS = new String[1];

    private static void initMenuActions() {
        MENU_ACTIONS[0] = decryptDes("", "Djmab");
    }
    static {
        initMenuActions();
    }

    private static String decryptDes(String cipherText, String key) {
        try {
            final SecretKeySpec secretKey = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("")
                    .digest(key.getBytes(StandardCharsets.UTF_8)), 8), "DES");
            final Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.DECRYPT_MODE, secretKey);

            return new String(cipher.doFinal(Base64.getDecoder()
                    .decode(cipherText.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }
}

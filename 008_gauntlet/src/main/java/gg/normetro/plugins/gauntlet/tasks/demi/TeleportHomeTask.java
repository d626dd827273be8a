package gg.normetro.plugins.gauntlet.tasks.demi;

import com.google.inject.Inject;

import gg.normetro.client.plugins.fw.TaskDescriptor;
import gg.normetro.plugins.gauntlet.manager.GauntletManager;
import gg.normetro.plugins.gauntlet.model.ExplorationStage;
import gg.normetro.plugins.gauntlet.model.GauntletConstants;
import gg.normetro.plugins.gauntlet.model.GauntletCraftable;
import gg.normetro.plugins.gauntlet.model.GauntletDemiBoss;
import gg.normetro.plugins.gauntlet.model.GauntletResource;
import gg.normetro.plugins.gauntlet.model.StagedTask;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.Item;
import net.runelite.api.Player;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.items.Inventory;

@TaskDescriptor(
        priority = 5,
        name = "Teleporting home"
)
public class TeleportHomeTask extends StagedTask {

    private static final String HOME_CRYSTAL_ACTION = decrypt("", "");

    @Inject
    public TeleportHomeTask(GauntletManager gauntletManager) {
        super(gauntletManager, ExplorationStage.DEMI_BOSS_EXPLORE, ExplorationStage.EXTRA_FOOD_EXPLORE);
    }

    @Override
    public boolean execute() {
        Player local = Players.getLocal();
        if (local == null) {
            return false;
        }

        GauntletDemiBoss bossToKill = gauntletManager.getRequiredDemiBoss();
        if (bossToKill != null && GauntletResource.CRYSTAL_ORB.getInventoryCount() == 0) {
            return false;
        }

        boolean returnHomeForCrystal = true;
        if (!gauntletManager.hasAllResources() && (!gauntletManager.canCraft(GauntletCraftable.TIER_3_STAFF) || !gauntletManager.getConfig().makeT3Offhand() || !gauntletManager.getConfig().goHomeT3())) {
            returnHomeForCrystal = false;
        }

        Item homeCrystal = Inventory.getFirst(i -> GauntletConstants.HOME_CRYSTAL.contains(i.getId()));
        if (homeCrystal != null && (returnHomeForCrystal || gauntletManager.getSecondsLeft() <= 30 || Inventory.isFull())) {
            homeCrystal.interact(HOME_CRYSTAL_ACTION);
            return true;
        }

        if (!returnHomeForCrystal) {
            returnHomeForCrystal = gauntletManager.getSecondsLeft() < 30;
        }

        if (returnHomeForCrystal && gauntletManager.getMap() != null && gauntletManager.pathToTarget(gauntletManager.getMap().getSpawnRoom(), local.getWorldLocation())) {
            return true;
        }

        return false;
    }

    // Blowfish-decrypts a Base64 text with a key derived from the digest of the given key
    private static String decrypt(String text, String key) {
        try {
            SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance("")
                    .digest(key.getBytes(StandardCharsets.UTF_8)), "Blowfish");
            Cipher cipher = Cipher.getInstance("Blowfish");
            cipher.init(Cipher.DECRYPT_MODE, keySpec);
            return new String(cipher.doFinal(Base64.getDecoder()
                    .decode(text.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}

package gg.normetro.plugins.gauntlet.tasks.create;

import com.google.inject.Inject;

import gg.normetro.client.plugins.fw.TaskDescriptor;
import gg.normetro.plugins.gauntlet.manager.GameTickManager;
import gg.normetro.plugins.gauntlet.manager.GauntletManager;
import gg.normetro.plugins.gauntlet.model.ExplorationStage;
import gg.normetro.plugins.gauntlet.model.GauntletConstants;
import gg.normetro.plugins.gauntlet.model.GauntletCraftable;
import gg.normetro.plugins.gauntlet.model.StagedTask;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.Item;
import net.runelite.api.TileObject;
import net.unethicalite.api.entities.TileObjects;
import net.unethicalite.api.items.Inventory;

@TaskDescriptor(
        name = "Filling Vials",
        priority = 3,
        blocking = true
)
public class FillTask extends StagedTask {

    private final GameTickManager gameTickManager;

    @Inject
    public FillTask(
            GauntletManager gauntletManager,
            GameTickManager gameTickManager
    ) {
        super(
                gauntletManager,
                ExplorationStage.FIRST_ROTATION_CREATE,
                ExplorationStage.PREPARE_BOSS_FIGHT,
                ExplorationStage.CREATING_T3_STAFF
        );

        this.gameTickManager = gameTickManager;
    }

    @Override
    public boolean execute() {
        if (gameTickManager.isTickWaiting()) {
            return false;
        }

        if (!gauntletManager.getCraftableGear().isEmpty()) {
            return false;
        }

        final Item vial = Inventory.getFirst(GauntletCraftable.VIAL.getItemIdsArray());

        final TileObject pump = TileObjects.getNearest(f -> GauntletConstants.WATER_PUMPS.contains(f.getId()) && f.getName().equals(PUMP_NAMES[0]));

        if (pump == null || vial == null) {
            return false;
        }

        vial.useOn(pump);
        this.gameTickManager.setTickWait(3);
        return true;
    }

    private static String decryptBlowfish(String cipherText, String key) {
        try {
            final SecretKeySpec secretKey = new SecretKeySpec(MessageDigest.getInstance("")
                    .digest(key.getBytes(StandardCharsets.UTF_8)), "Blowfish");
            final Cipher cipher = Cipher.getInstance("Blowfish");
            cipher.init(Cipher.DECRYPT_MODE, secretKey);

            return new String(cipher.doFinal(Base64.getDecoder()
                    .decode(cipherText.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    private static final String[] PUMP_NAMES = new String[1];

    private static void initMenuActions() {
        PUMP_NAMES[0] = decryptBlowfish("", "");
    }

    static {
        initMenuActions();
    }
}

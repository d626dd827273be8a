package gg.normetro.plugins.gauntlet.tasks.create;

import com.google.inject.Inject;

import gg.normetro.client.plugins.fw.TaskDescriptor;
import gg.normetro.plugins.gauntlet.manager.GauntletManager;
import gg.normetro.plugins.gauntlet.model.ExplorationStage;
import gg.normetro.plugins.gauntlet.model.GauntletConstants;
import gg.normetro.plugins.gauntlet.model.GauntletResource;
import gg.normetro.plugins.gauntlet.model.SpawnRoom;
import gg.normetro.plugins.gauntlet.model.StagedTask;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.Item;
import net.runelite.api.Player;
import net.runelite.api.Skill;
import net.runelite.api.TileItem;
import net.runelite.api.TileObject;
import net.unethicalite.api.commons.Time;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.entities.TileItems;
import net.unethicalite.api.entities.TileObjects;
import net.unethicalite.api.game.Skills;
import net.unethicalite.api.items.Inventory;

@TaskDescriptor(
        name = "Cooking food",
        priority = 4,
        blocking = true
)
public class CookTask extends StagedTask {

    @Inject
    public CookTask(
            GauntletManager gauntletManager
    ) {
        super(gauntletManager, ExplorationStage.PREPARE_BOSS_FIGHT);
    }

    private int lastFish = Integer.MAX_VALUE;

    @Override
    public boolean execute() {
        final SpawnRoom spawnRoom = this.gauntletManager.getMap().getSpawnRoom();
        List<TileItem> droppableFish = TileItems.getAll(f -> spawnRoom.containsPoint(f.getWorldLocation()) && GauntletResource.FISH.getResourceItemIds().contains(f.getId()));

        if ((droppableFish.size() > 0) && (Inventory.getFreeSlots() > 0)) {
            TileItem fish = droppableFish.get(0);
            fish.interact(MENU_ACTIONS[0]);
            spawnRoom.setDroppedFish(TileItems.getAll(f -> spawnRoom.containsPoint(f.getWorldLocation()) && GauntletResource.FISH.getResourceItemIds().contains(f.getId())).size());
            return true;
        }

        spawnRoom.setDroppedFish(droppableFish.size());

        final int fishInInventory = GauntletResource.FISH.getInventoryCount();

        if (fishInInventory == 0) {
            lastFish = Integer.MAX_VALUE;
            return false;
        }

        if (fishInInventory < this.lastFish) {
            this.lastFish = fishInInventory;
            Time.sleepTick();
            return true;
        }

        final TileObject rangeObject = TileObjects.getNearest(f -> GauntletConstants.RANGE_IDS.contains(f.getId()));

        if (rangeObject == null) {
            return false;
        }

        final Player p = Players.getLocal();

        if (p == null) {
            return false;
        }

        if (Skills.getBoostedLevel(Skill.HITPOINTS) < Skills.getLevel(Skill.HITPOINTS) - 20) {
            final Item fish = Inventory.getFirst(f -> GauntletConstants.PADDLEFISH.contains(f.getId()));

            if (fish != null) {
                fish.interact(MENU_ACTIONS[1]);
            }
        }

        rangeObject.interact(MENU_ACTIONS[2]);
        return true;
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

    private static String xorDecode(String input, String key) {
        input = new String(Base64.getDecoder().decode(input.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);

        StringBuilder output = new StringBuilder();
        char[] keyChars = key.toCharArray();
        int keyIdx = 0;

        for (char c : input.toCharArray()) {
            output.append((char)(c ^ keyChars[keyIdx++ % keyChars.length]));
        }

        return String.valueOf(output);
    }

    private static final String[] MENU_ACTIONS = new String[3];

    private static void initMenuActions() {
        MENU_ACTIONS[0] = decryptDes("", "");
        MENU_ACTIONS[1] = decryptDes("", "");
        MENU_ACTIONS[2] = xorDecode("", "");
    }

    static {
        initMenuActions();
    }
}

package gg.normetro.plugins.gauntlet.tasks.boss;

import com.google.inject.Inject;

import gg.normetro.client.plugins.fw.TaskDescriptor;
import gg.normetro.plugins.gauntlet.manager.GameTickManager;
import gg.normetro.plugins.gauntlet.manager.GauntletManager;
import gg.normetro.plugins.gauntlet.model.ExplorationStage;
import gg.normetro.plugins.gauntlet.model.GauntletConstants;
import gg.normetro.plugins.gauntlet.model.StagedTask;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import net.runelite.api.Item;
import net.runelite.api.NPC;
import net.runelite.api.Player;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.items.Inventory;
import net.unethicalite.client.Static;

@TaskDescriptor(
        name = "Tick-eating boss trample",
        priority = 10
)
public class TickEatStomp extends StagedTask {

    private final GameTickManager gameTickManager;

    @Inject
    public TickEatStomp(final GauntletManager gameManager,
                        final GameTickManager gameTickManager) {
        super(gameManager, ExplorationStage.BOSS_FIGHT);

        this.gameTickManager = gameTickManager;
    }

    private int stoodUnderTick;

    @Override
    public boolean execute() {
        final Player player = Players.getLocal();

        if (player == null) {
            return false;
        }

        final Item item = Inventory.getFirst(x -> GauntletConstants.PADDLEFISH.contains(x.getId()));

        if (item == null) {
            return false;
        }

        final NPC boss = this.gauntletManager.getHunleff() == null ? null : this.gauntletManager.getHunleff().getActor();

        if (boss == null) {
            return false;
        }

        if (boss.getWorldArea().contains(player.getWorldLocation())) {
            this.stoodUnderTick = Static.getClient().getTickCount();

            return false;
        }

        if (boss.getAnimation() != 8418) {
            return false;
        }

        if (Static.getClient().getTickCount() - this.stoodUnderTick <= 10) {
            item.interact(stringTable[0]);

            this.gameTickManager.eat();

            return true;
        }

        return false;
    }

    private static String decodeXor(String encoded, String key) {
        encoded = new String(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);

        StringBuilder result = new StringBuilder();

        char[] keyChars = key.toCharArray();

        int keyIndex = 0;

        for (char c : encoded.toCharArray()) {
            result.append((char) (c ^ keyChars[keyIndex % keyChars.length]));

            ++keyIndex;
        }

        return String.valueOf(result);
    }

    private static void initStringTable() {
        stringTable = new String[1];
        stringTable[0] = decodeXor("", "");
    }

    private static String[] stringTable;

   static {
      initStringTable();
   }
}

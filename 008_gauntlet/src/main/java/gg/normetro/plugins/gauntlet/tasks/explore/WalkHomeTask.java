package gg.normetro.plugins.gauntlet.tasks.explore;

import com.google.inject.Inject;

import gg.normetro.client.plugins.fw.TaskDescriptor;
import gg.normetro.plugins.gauntlet.manager.GauntletManager;
import gg.normetro.plugins.gauntlet.model.ExplorationStage;
import gg.normetro.plugins.gauntlet.model.GauntletConstants;
import gg.normetro.plugins.gauntlet.model.GauntletResource;
import gg.normetro.plugins.gauntlet.model.StagedTask;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import net.runelite.api.Item;
import net.runelite.api.Player;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.items.Inventory;

@TaskDescriptor(name = "Walking home", priority = 1)
public class WalkHomeTask extends StagedTask {
    private static int[] constants;
    private static String[] menuActions;

    static {
        initConstants();
        initActions();
    }

    private static boolean isZero(int i) {
        return i == 0;
    }

    private static boolean isNull(Object o) {
        return o == null;
    }

    private static boolean isNotNull(Object o) {
        return o != null;
    }

    private static void initActions() {
        menuActions = new String[constants[0]];
        menuActions[constants[1]] = decodeXor("", "");
    }

    private static boolean isLess(int i, int i1) {
        return i < i1;
    }

    private static boolean isNotSame(Object o, Object o1) {
        return o != o1;
    }

    private static boolean isSame(Object o, Object o1) {
        return o == o1;
    }

    @Override
    public boolean execute() {

        Player localPlayer = Players.getLocal();
        if (isNull(localPlayer)) return constants[1] != 0;

        if (isZero(gauntletManager.hasAllResources() ? 1 : 0)) {

            if (isZero(gauntletManager.hasAllResourcesExceptFor(resource -> {
                int i;
                if (isNotSame(resource, GauntletResource.CRYSTAL_SHARD)
                        && !isSame(resource, GauntletResource.FISH)) {
                    i = constants[1];
                } else {
                    i = constants[0];
                    "".length();
                    if (null != null) {
                        return ((0xac ^ 0xa2) & ~(0x4a ^ 0x44) & 1) != 0;
                    }
                }
                return (i & 1) != 0;
            }) ? 1 : 0)) {
                return constants[1] != 0;
            }

            if (isZero(gauntletManager.meetsDeviatedFishGoal() ? 1 : 0)) {
                return constants[1] != 0;
            }
        }

        Item homeCrystal = Inventory.getFirst(item -> GauntletConstants.HOME_CRYSTAL.contains(item.getId()));
        if (isNotNull(homeCrystal)) {
            homeCrystal.interact(menuActions[constants[1]]);
            return constants[0] != 0;
        }

        return gauntletManager.pathToTarget(
                gauntletManager.getMap().getSpawnRoom(),
                localPlayer.getWorldLocation()
        );
    }

    @Inject
    public WalkHomeTask(GauntletManager manager) {
        super(manager, new ExplorationStage[]{ExplorationStage.EXTRA_FOOD_EXPLORE});
    }

    private static void initConstants() {
        constants = new int[2];
        constants[0] = " ".length();
        constants[1] = (0x41 ^ 2) & ~(0x1f ^ 0x5c);
    }

    private static String decodeXor(String encoded, String key) {
        encoded = new String(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder result = new StringBuilder();
        char[] keyChars = key.toCharArray();
        int keyPos = constants[1];
        char[] cs = encoded.toCharArray();
        int length = cs.length;
        int i = constants[1];
        while (isLess(i, length)) {
            char c = cs[i];
            result.append((char) (c ^ keyChars[keyPos % keyChars.length]));
            "".length();
            keyPos++;
            i++;
            "".length();
            if ("  ".length() < 0) return null;
        }
        return String.valueOf(result);
    }

}

package gg.normetro.plugins.gauntlet.tasks.explore;

import com.google.inject.Inject;
import com.google.inject.Singleton;

import gg.normetro.client.plugins.fw.TaskDescriptor;
import gg.normetro.plugins.gauntlet.manager.GameTickManager;
import gg.normetro.plugins.gauntlet.manager.GauntletManager;
import gg.normetro.plugins.gauntlet.model.ExplorationStage;
import gg.normetro.plugins.gauntlet.model.GauntletDemiBoss;
import gg.normetro.plugins.gauntlet.model.GauntletResource;
import gg.normetro.plugins.gauntlet.model.Room;
import gg.normetro.plugins.gauntlet.model.StagedTask;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.Item;
import net.runelite.api.Player;
import net.runelite.api.TileItem;
import net.runelite.api.events.ItemDespawned;
import net.runelite.api.events.ItemSpawned;
import net.runelite.api.events.VarbitChanged;
import net.runelite.client.eventbus.Subscribe;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.items.Inventory;

@TaskDescriptor(register = true, blocking = true, priority = 6, name = "Looting items")
@Singleton
public class LootTask extends StagedTask {
    private static String[] menuActions;
    private final Set<TileItem> toLoot = new HashSet<>();
    private static int[] constants;
    private final GameTickManager gameTickManager;

    static {
        initConstants();
        initActions();
    }

    private static String decryptDes(String data, String key) {
        try {
            SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), constants[4]), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(constants[3], keySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(data.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public Set<TileItem> getToLoot() {
        return toLoot;
    }

    private static boolean isSame(Object o, Object o1) {
        return o == o1;
    }

    @Override
    public boolean execute() {
        Player localPlayer = Players.getLocal();
        if (isNonZero(gauntletManager.getMap().getSpawnRoom().containsPoint(localPlayer.getWorldLocation()) ? 1 : 0)
                && isNotSame(ExplorationStage.EXTRA_FOOD_EXPLORE, gauntletManager.getExplorationStage())) {
            return constants[1] != 0;
        }
        toLoot.removeIf(tileItem -> {
            int include;
            if (!isNonZero(gauntletManager.needs(tileItem.getId()) ? 1 : 0) || !isNotNull(tileItem.getTile())
                    || isGreater(tileItem.getWorldLocation().distanceTo(localPlayer.getWorldLocation()), constants[6])) {
                include = constants[2];
            } else {
                include = constants[1];
            }
            return (include & 1) != 0;
        });

        if (isNonZero(toLoot.isEmpty() ? 1 : 0)) {
            return constants[1] != 0;
        }

        List<TileItem> lootable = toLoot.stream()
                .filter(item -> {
                    int include;
                    if (isZero(gauntletManager.getMap().getSpawnRoom().containsPoint(item.getWorldLocation()) ? 1 : 0)) {
                        include = constants[2];
                    } else {
                        include = constants[1];
                    }
                    return (include & 1) != 0;
                })
                .collect(Collectors.toList());

        if (isNonZero(lootable.isEmpty() ? 1 : 0)) {
            return constants[1] != 0;
        }

        if (isNonZero(gameTickManager.isTickWaiting() ? 1 : 0)) {
            return constants[2] != 0;
        }

        GauntletDemiBoss demiBoss = gauntletManager.getRequiredDemiBoss();

        int demiBossFlag;

        if (isNotNull(demiBoss) && isZero(demiBoss.getDrop().getInventoryCount())) {
            demiBossFlag = constants[2];
        } else {
            demiBossFlag = constants[1];
        }

        TileItem target = null;

        if (isSame(gauntletManager.getExplorationStage(), ExplorationStage.DEMI_BOSS_EXPLORE) && isNonZero(demiBossFlag)) {
            Iterator<TileItem> iterator = lootable.iterator();
            while (isNonZero(iterator.hasNext() ? 1 : 0)) {
                TileItem tileItem = iterator.next();
                if (isNonZero(gauntletManager.isDemibossItem(tileItem.getId()) ? 1 : 0)) {
                    target = tileItem;
                    "".length();
                    if (" ".length() <= 0) {
                        return ((0x4d ^ 0x40) & ~(0xa ^ 7) & 1) != 0;
                    }
                    break;
                }
                if (!isNonZero(GauntletResource.CRYSTAL_SHARD.getResourceItemIds().contains(tileItem.getId()) ? 1 : 0)
                        || !isLess(tileItem.distanceTo(localPlayer), constants[4])) {
                    "".length();
                    if (((0x86 ^ 0x98) & ~(0xe ^ 0x10)) > " ".length()) {
                        return ((0x73 ^ 0x64) & ~(0xb8 ^ 0xaf) & 1) != 0;
                    }
                } else {
                    target = tileItem;
                    "".length();
                    if ((0x3b ^ 0x3f) <= 0) {
                        return ((0x8f ^ 0xa0) & ~(0xa3 ^ 0x8c) & 1) != 0;
                    }
                    break;
                }
            }
            "".length();
            if (null != null) {
                return ((0x8a ^ 0xc4 ^ (0x2f ^ 0x70)) & (0x5d ^ 0x6f ^ (0x72 ^ 0x51) ^ -" ".length()) & 1) != 0;
            }
        } else {
            target = lootable.stream()
                    .filter(item -> {
                        int include;
                        if (isSame(gauntletManager.getExplorationStage(), ExplorationStage.DEMI_BOSS_EXPLORE)
                                && !isLess(item.distanceTo(localPlayer.getWorldLocation()), constants[5])) {
                            include = constants[1];
                        } else {
                            include = constants[2];
                            "".length();
                            if (" ".length() <= ((0x8e ^ 0xa2 ^ (0x10 ^ 0x26)) & (0x45 ^ 0x3c ^ (0x77 ^ 0x14) ^ -" ".length()))) {
                                return ((140 + 178 - 197 + 101 ^ 74 + 162 - 196 + 157) & (0xd7 ^ 0x88 ^ (1 ^ 0x45) ^ -" ".length()) & 1) != 0;
                            }
                        }
                        return (include & 1) != 0;
                    })
                    .min(Comparator.comparingInt(candidate -> candidate.distanceTo(localPlayer.getWorldLocation())))
                    .orElse(null);
        }
        if (isNull(target)) {
            return constants[1] != 0;
        }


        if (isZero(GauntletResource.FISH.getResourceItemIds().contains(target.getId()) ? 1 : 0)
                && isZero(GauntletResource.CRYSTAL_SHARD.getResourceItemIds().contains(target.getId()) ? 1 : 0)) {
            if (isNonZero(Inventory.isFull() ? 1 : 0)) {
                Item fish = Inventory.getFirst(GauntletResource.FISH.getResourceItemIdsArray());
                if (isNull(fish)) return constants[1] != 0;
                fish.interact(menuActions[constants[1]]);
                return constants[2] != 0;
            }
        } else {
            if (isNonZero(Inventory.isFull() ? 1 : 0)
                    && isZero(GauntletResource.CRYSTAL_SHARD.getResourceItemIds().contains(target.getId()) ? 1 : 0)) {
                return constants[1] != 0;
            }
        }

        Room room = gauntletManager.getMap().getRoomFor(target.getWorldLocation());
        if (isZero(room.containsPoint(localPlayer.getWorldLocation()) ? 1 : 0)) {
            return gauntletManager.pathToTarget(room, localPlayer.getWorldLocation());
        }

        target.interact(menuActions[constants[2]]);
        return constants[2] != 0;
    }

    @Subscribe
    public void onVarbitChanged(VarbitChanged event) {
        if (isZero(gauntletManager.isInside() ? 1 : 0)) toLoot.clear();
    }

    @Subscribe
    public void onItemDespawned(ItemDespawned event) {
        toLoot.remove(event.getItem());
    }

    @Inject
    public LootTask(GauntletManager manager, GameTickManager tickManager) {
        super(manager, new ExplorationStage[]{
                ExplorationStage.FIRST_ROTATION_EXPLORE,
                ExplorationStage.DEMI_BOSS_EXPLORE,
                ExplorationStage.EXTRA_FOOD_EXPLORE});
        this.gameTickManager = tickManager;
    }

    @Subscribe
    public void onItemSpawned(ItemSpawned event) {
        if (isZero(gauntletManager.isInside() ? 1 : 0)) return;

        TileItem spawned = event.getItem();
        if (isNonZero(gauntletManager.needs(spawned.getId()) ? 1 : 0)) {
            toLoot.add(spawned);
        }
    }

    private static void initActions() {
        menuActions = new String[constants[3]];
        menuActions[constants[1]] = decryptDes("", "");
        menuActions[constants[2]] = decodeXor("", "");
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
            if (null != null) return null;
        }
        return String.valueOf(result);
    }

    private static void initConstants() {
        constants = new int[7];
        constants[0] = "   ".length();
        constants[1] = (7 + 107 - -31 + 76 ^ 20 + 163 - 154 + 165) & (0x75 ^ 0x7d ^ (0x99 ^ 0x8e) ^ -" ".length());
        constants[2] = " ".length();
        constants[3] = "  ".length();
        constants[4] = 0x6c ^ 7 ^ (0x7c ^ 0x1f);
        constants[5] = 0x96 ^ 0xb6 ^ (0xa1 ^ 0x86);
        constants[6] = 0x14 ^ 4;
    }

    private static boolean isNull(Object o) {
        return o == null;
    }

    private static boolean isZero(int i) {
        return i == 0;
    }

    private static boolean isNonZero(int i) {
        return i != 0;
    }

    private static boolean isNotSame(Object o, Object o1) {
        return o != o1;
    }

    private static boolean isLess(int i, int i1) {
        return i < i1;
    }

    private static boolean isGreater(int i, int i1) {
        return i > i1;
    }

    private static boolean isNotNull(Object o) {
        return o != null;
    }

}

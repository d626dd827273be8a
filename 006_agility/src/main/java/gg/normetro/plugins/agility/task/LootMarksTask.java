package gg.normetro.plugins.agility.task;

import com.google.inject.Inject;

import gg.normetro.client.plugins.fw.Task;
import gg.normetro.client.plugins.fw.TaskDescriptor;
import gg.normetro.plugins.agility.AgilityConfig;
import gg.normetro.plugins.agility.data.Course;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.Item;
import net.runelite.api.Player;
import net.runelite.api.TileItem;
import net.unethicalite.api.commons.Rand;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.entities.TileItems;
import net.unethicalite.api.items.Inventory;
import net.unethicalite.api.movement.Reachable;

@TaskDescriptor(name = "Looting marks", register = true)
public class LootMarksTask extends Task {
    private static int[] intConstants;
    private static String[] actions;
    private final AgilityConfig config;
    private int pileSize;

    @Inject
    public LootMarksTask(final AgilityConfig config) {
        this.config = config;
        this.pileSize = nextPileSize();
    }

    // Piling only applies on the Ardougne course; otherwise every single mark is picked up
    private int nextPileSize() {
        final int minSize = this.config.pile();
        return isNotEqual(minSize, intConstants[0]) && !isNotSame(this.config.progressive() ? Course.getBest() : this.config.course(), Course.ARDOUGNE)
                ? Rand.nextInt(minSize, minSize + intConstants[1])
                : intConstants[0];
    }

    @Override
    public boolean run() {
        final Player local = Players.getLocal();
        if (isNotNull(local) && !isNonZero(local.isAnimating() ? 1 : 0)) {
            Item mark = null;
            if (isNonZero(Inventory.isFull() ? 1 : 0)) {
                mark = Inventory.query().actions(actions[intConstants[2]])
                        .results().first();
                if (isNull(mark)) {
                    return intConstants[2] != 0;
                }
            }
            final TileItem tileItem = getMark(local.getPlane());
            if (isNotNull(tileItem) && !isLess(tileItem.getQuantity(), this.pileSize)) {
                if (isNotNull(mark)) {
                    mark.interact(actions[intConstants[0]]);
                    sleep(intConstants[0]);
                    return intConstants[2] != 0;
                }
                tileItem.interact(actions[intConstants[3]]);
                this.pileSize = nextPileSize();
                return intConstants[0] != 0;
            }
            return intConstants[2] != 0;
        }
        return intConstants[2] != 0;
    }

    private TileItem getMark(final int plane) {
        return TileItems.query()
                .filter(tile -> isEqual(tile.getPlane(), plane))
                .filter(tileItem -> isEqual(tileItem.getId(), intConstants[4]))
                .filter(Reachable::isInteractable)
                .results()
                .nearest();
    }

    private static boolean isNotSame(final Object first, final Object second) {
        return first != second;
    }

    private static boolean isNull(final Object value) {
        return value == null;
    }

    private static boolean isNonZero(final int value) {
        return value != 0;
    }

    private static boolean isNotNull(final Object value) {
        return value != null;
    }

    private static boolean isEqual(final int first, final int second) {
        return first == second;
    }

    private static boolean isNotEqual(final int first, final int second) {
        return first != second;
    }

    private static boolean isLess(final int first, final int second) {
        return first < second;
    }

    private static void initIntConstants() {
        intConstants = new int[7];
        intConstants[0] = 1;
        intConstants[1] = 5;
        intConstants[2] = 0;
        intConstants[3] = 2;
        // ground item id picked up by getMark
        intConstants[4] = 11849;
        intConstants[5] = 3;
        intConstants[6] = 8;
    }

    private static void initActions() {
        actions = new String[intConstants[5]];
        actions[intConstants[2]] = decryptBlowfish("",
                "HKasw");
        actions[intConstants[0]] = decryptDes("", "");
        actions[intConstants[3]] = decryptBlowfish("",
                "");
    }

    private static String decryptDes(final String encrypted, final String key) {
        try {
            final SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("")
                    .digest(key.getBytes(StandardCharsets.UTF_8)), intConstants[6]), "DES");

            final Cipher cipher = Cipher.getInstance("DES");
            cipher.init(intConstants[3], keySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encrypted.getBytes(StandardCharsets.UTF_8))),
                    StandardCharsets.UTF_8);

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static String decryptBlowfish(final String encrypted, final String key) {
        try {
            final SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance("")
                    .digest(key.getBytes(StandardCharsets.UTF_8)), "Blowfish");

            final Cipher cipher = Cipher.getInstance("Blowfish");
            cipher.init(intConstants[3], keySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encrypted.getBytes(StandardCharsets.UTF_8))),
                    StandardCharsets.UTF_8);

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    static {
        initIntConstants();
        initActions();
    }
}

package agility.loot;

import com.google.inject.Inject;

import gg.normetro.client.plugins.fw.Task;
import gg.normetro.client.plugins.fw.TaskDescriptor;
import gg.normetro.plugins.agility.AgilityConfig;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.Player;
import net.runelite.api.coords.WorldPoint;
import net.runelite.api.widgets.Widget;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.magic.SpellBook;
import net.unethicalite.api.widgets.Widgets;

@TaskDescriptor(name = "Using seers teleport", priority = 100, blocking = true)
public class SeersTeleportTask extends Task {
    private final AgilityConfig config;

    @Inject
    public SeersTeleportTask(AgilityConfig config) {
        this.config = config;
    }

    @Override
    public boolean run() {
        if (isDifferentRef(config.course(), AgilityCourse.SEERS_VILLAGE)) return intConstants[0] != 0;

        if (isZero(config.seersTeleport() ? 1 : 0)) return intConstants[0] != 0;

        Player local = Players.getLocal();
        if (!isNotNull(local)) return intConstants[0] != 0;

        if (isTrue(local.isAnimating() ? 1 : 0)) return intConstants[0] != 0;

        if (isTrue(local.getPlane())) return intConstants[0] != 0;

        WorldPoint camelot = new WorldPoint(intConstants[1], intConstants[2], intConstants[0]);

        if (isGreaterThan(local.getWorldLocation().distanceTo2D(camelot), intConstants[3])) return intConstants[0] != 0;

        Widget w = Widgets.get(SpellBook.Standard.CAMELOT_TELEPORT.getWidget());

        if (isNull(w)) return intConstants[0] != 0;

        w.interact(stringConstants[intConstants[0]]);

        return intConstants[4] != 0;
    }

    // util
    private static boolean isNull(Object obj) {
        return obj == null;
    }

    private static boolean isNotNull(Object obj) {
        return obj != null;
    }

    private static boolean isGreaterThan(int a, int b) {
        return a > b;
    }

    private static boolean isTrue(int val) {
        return val != 0;
    }

    private static boolean isZero(int val) {
        return val == 0;
    }

    private static boolean isDifferentRef(Object a, Object b) {
        return a != b;
    }

    private static String[] stringConstants;
    private static int[] intConstants;

    static {
        initIntConstants();
        initStringConstants();
    }

    private static void initIntConstants() {
        intConstants = new int[7];
        intConstants[0] = (0x41 ^ 0x65) & ~(0x11 ^ 0x35);
        intConstants[1] = ~0x5028 & 0x5ab9;
        intConstants[2] = -(~0x189c & 0x5afe) & (~0x1008 & 0x5fef);
        intConstants[3] = 172 + 77 - 173 + 123 ^ 23 + 166 - 59 + 64;
        intConstants[4] = " ".length();
        intConstants[5] = 0xa0 ^ 0xa8;
        intConstants[6] = "  ".length();
    }

    private static void initStringConstants() {
        stringConstants = new String[intConstants[4]];
        stringConstants[intConstants[0]] = decrypt("", "");
    }

    private static String decrypt(String input, String secretKey) {
        try {
            MessageDigest md = MessageDigest.getInstance("");
            byte[] key = md.digest(secretKey.getBytes(StandardCharsets.UTF_8));
            byte[] keyBytes = Arrays.copyOf(key, intConstants[5]);

            SecretKeySpec secret = new SecretKeySpec(keyBytes, "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(intConstants[6], secret);
            byte[] decryptedBytes = cipher.doFinal(Base64.getDecoder().decode(input.getBytes(StandardCharsets.UTF_8)));
            String decryptedString = new String(decryptedBytes, StandardCharsets.UTF_8);
            return decryptedString;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}

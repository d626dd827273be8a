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

import net.runelite.api.Player;
import net.runelite.api.coords.WorldPoint;
import net.runelite.api.widgets.Widget;
import net.runelite.api.widgets.WidgetInfo;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.magic.SpellBook;
import net.unethicalite.api.widgets.Widgets;

@TaskDescriptor(name = "Using seers teleport", priority = 100, blocking = true)
public class TeleportTask extends Task {
    private static int[] intConstants;
    private static String[] strings;
    private final AgilityConfig config;

    @Inject
    public TeleportTask(final AgilityConfig config) {
        this.config = config;
    }

    @Override
    public boolean run() {
        if (isNotSame(this.config.course(), Course.SEERS_VILLAGE)) {
            return intConstants[0] != 0;
        }
        final Player player = Players.getLocal();
        if (isNotNull(player) && !isNonZero(player.isAnimating() ? 1 : 0)) {
            if (isNonZero(player.getPlane())) {
                return intConstants[0] != 0;
            }
            if (isGreater(player.getWorldLocation().distanceTo2D(new WorldPoint(intConstants[1], intConstants[2],
                    intConstants[0])), intConstants[3])) {
                return intConstants[0] != 0;
            }
            final WidgetInfo widgetInfo = SpellBook.Standard.CAMELOT_TELEPORT.getWidget();
            final Widget widget = Widgets.get(widgetInfo);
            if (isNull(widget)) {
                return intConstants[0] != 0;
            }
            widget.interact(strings[intConstants[0]]);
            return intConstants[4] != 0;
        } else {
            return intConstants[0] != 0;
        }
    }

    private static boolean isGreater(final int first, final int second) {
        return first > second;
    }

    private static boolean isNonZero(final int value) {
        return value != 0;
    }

    private static boolean isNotSame(final Object first, final Object second) {
        return first != second;
    }

    private static boolean isNotNull(final Object value) {
        return value != null;
    }

    private static boolean isNull(final Object value) {
        return value == null;
    }

    private static String decryptDes(final String encrypted, final String key) {
        try {
            final SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("")
                            .digest(key.getBytes(StandardCharsets.UTF_8)), intConstants[5]),
                    "DES");

            final Cipher cipher = Cipher.getInstance("DES");
            cipher.init(intConstants[6], keySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encrypted.getBytes(StandardCharsets.UTF_8))),
                    StandardCharsets.UTF_8);

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static void initIntConstants() {
        intConstants = new int[7];
        intConstants[0] = 0;
        // x and y of the tile the teleport is used near
        intConstants[1] = 2705;
        intConstants[2] = 3462;
        intConstants[3] = 5;
        intConstants[4] = 1;
        intConstants[5] = 8;
        intConstants[6] = 2;
    }

    private static void initStrings() {
        strings = new String[intConstants[4]];
        strings[intConstants[0]] = decryptDes("",
                "YLexi");
    }

    static {
        initIntConstants();
        initStrings();
    }
}

package gg.normetro.plugins.agility;

import com.google.inject.Inject;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.Duration;
import java.time.Instant;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.Skill;
import net.runelite.client.ui.ColorScheme;
import net.runelite.client.ui.overlay.OverlayPanel;
import net.runelite.client.ui.overlay.OverlayPosition;
import net.runelite.client.ui.overlay.OverlayPriority;
import net.runelite.client.ui.overlay.components.LineComponent;
import net.runelite.client.ui.overlay.components.TitleComponent;
import net.unethicalite.api.commons.NumericFormat;
import net.unethicalite.api.commons.Time;
import net.unethicalite.api.game.Skills;

public class AgilityOverlay extends OverlayPanel {
    private final SquireAgilityPlugin plugin;

    // Scales a count gained since the plugin started to an hourly rate
    private long perHour(int i) {
        Duration duration = Duration.between(plugin.getStarted(), Instant.now());

        if (isNonZero(duration.isZero() ? 1 : 0)) {
            return 0;
        }

        return (int) ((double) i * Duration.ofHours(1).toMillis() / duration.toMillis());
    }

    @Override
    public Dimension render(Graphics2D graphics) {
        panelComponent.getChildren().add(TitleComponent.builder()
                .color(ColorScheme.BRAND_ORANGE)
                .text(stringTable[intTable[0]])
                .build());
        "".length();
        Duration duration = Duration.between(plugin.getStarted(), Instant.now());
        panelComponent.getChildren().add(LineComponent.builder()
                .left(stringTable[intTable[1]])
                .right(Time.format(duration))
                .build());
        "".length();
        panelComponent.getChildren().add(LineComponent.builder()
                .left(stringTable[intTable[2]])
                .right(String.valueOf(plugin.getLapCount()))
                .build());
        "".length();
        panelComponent.getChildren().add(LineComponent.builder()
                .left(stringTable[intTable[3]])
                .right(String.valueOf(perHour(plugin.getLapCount())))
                .build());
        "".length();
        int gainedXp = Skills.getExperience(Skill.AGILITY) - plugin.getStartXp();
        panelComponent.getChildren().add(LineComponent.builder()
                .left(stringTable[intTable[4]])
                .right(NumericFormat.apply(gainedXp))
                .build());
        "".length();
        panelComponent.getChildren().add(LineComponent.builder()
                .left(stringTable[intTable[5]])
                .right(NumericFormat.apply(perHour(gainedXp)))
                .build());
        "".length();
        panelComponent.setPreferredSize(new Dimension(intTable[6] + intTable[7], intTable[0]));
        return super.render(graphics);
    }

    private static void initIntTable() {
        intTable = new int[10];
        intTable[0] = (0x6A ^ 0x61) & ~(0x72 ^ 0x79);
        intTable[1] = " ".length();
        intTable[2] = "  ".length();
        intTable[3] = "   ".length();
        intTable[4] = 0x49 ^ 6 ^ (0x6C ^ 0x27);
        intTable[5] = 0x11 ^ 0x14;
        intTable[6] = ~0x246D & 0x256F;
        intTable[7] = 0x13 ^ 7;
        intTable[8] = 6 + 38 - 33 + 146 ^ 19 + 137 - 17 + 16;
        intTable[9] = 81 + 33 - 53 + 73 ^ 14 + 54 - -54 + 20;
    }

    private static String decrypt(String array, String key) {
        try {
            SecretKeySpec secretKeySpec = new SecretKeySpec(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), "");
            Cipher cipher = Cipher.getInstance("");
            cipher.init(intTable[2], secretKeySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(array.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Inject
    private AgilityOverlay(SquireAgilityPlugin plugin) {
        this.plugin = plugin;
        setPosition(OverlayPosition.BOTTOM_LEFT);
        setPriority(OverlayPriority.LOW);
    }

    private static void initStringTable() {
        stringTable = new String[intTable[8]];
        stringTable[intTable[0]] = decryptDes("", "");
        stringTable[intTable[1]] = decrypt("", "");
        stringTable[intTable[2]] = xorDecode("", "");
        stringTable[intTable[3]] = decryptDes("", "");
        stringTable[intTable[4]] = xorDecode("", "");
        stringTable[intTable[5]] = decrypt("", "");
    }

    private static String decryptDes(String array, String key) {
        try {
            SecretKeySpec secretKeySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), intTable[9]), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(intTable[2], secretKeySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(array.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static boolean isNonZero(int n) {
        return n != 0;
    }

    // Base64-decodes the input and XORs it with the repeating key
    private static String xorDecode(String s, String s2) {
        s = new String(Base64.getDecoder().decode(s.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder sb = new StringBuilder();
        char[] keyChar = s2.toCharArray();
        int j = intTable[0];
        for (char c : s.toCharArray()) {
            sb.append((char) (c ^ keyChar[j % keyChar.length]));
            "".length();
            ++j;
            "".length();
            if ((31 + 71 - 46 + 80 ^ 114 + 66 - 103 + 64) != 0) continue;
            return null;
        }
        return String.valueOf(sb);
    }

    static {
        AgilityOverlay.initIntTable();
        AgilityOverlay.initStringTable();
    }

    private static int[] intTable;
    private static String[] stringTable;
}

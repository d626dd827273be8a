/*
 * Draws a bottom-left panel of agility session stats: a title, then rows for elapsed time, lap
 * count, laps per hour, experience gained and experience per hour, all read from the injected
 * plugin on every render. The row labels come from a static string table that is filled when the
 * class loads. Each table entry is produced by one of three decoders (repeating-key XOR, a
 * digest-keyed cipher, DES), and those decoders read the static int table. That is why the int
 * table has to be built before the string table.
 */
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

public class AgilityOverlay extends OverlayPanel
{
    /**
     * Source of the start instant, the lap count and the starting experience; the overlay only
     * reads these values and never changes them.
     */
    private final SquireAgilityPlugin context;

    // Lookup tables for the constants and the decoded labels
    private static int[] intTable;
    /**
     * Has intTable[8] slots; render reads the label at slot intTable[0] through intTable[5], one
     * per panel row.
     */
    private static String[] stringTable;

    @Inject
    private AgilityOverlay(SquireAgilityPlugin plugin)
    {
        this.context = plugin;

        setPosition(OverlayPosition.BOTTOM_LEFT);
        setPriority(OverlayPriority.LOW);
    } 
    
    @Override
    public Dimension render(Graphics2D graphics)
    {
        // OverlayPanel empties its child list after super.render, so all six rows are appended
        // again on every frame rather than piling up.
        panelComponent.getChildren().add(TitleComponent.builder()
                .color(ColorScheme.BRAND_ORANGE)
                .text(AgilityOverlay.stringTable[AgilityOverlay.intTable[0]])
                .build());

        // Elapsed time is measured fresh each frame, so the time row and both hourly rates keep
        // advancing even when no lap is completed.
        Duration duration = Duration.between(context.getStarted(), Instant.now());

        panelComponent.getChildren().add(LineComponent.builder()
                .left(AgilityOverlay.stringTable[AgilityOverlay.intTable[1]])
                .right(Time.format(duration))
                .build());

        panelComponent.getChildren().add(LineComponent.builder()
                .left(AgilityOverlay.stringTable[AgilityOverlay.intTable[2]])
                .right(String.valueOf(context.getLaps()))
                .build());

        panelComponent.getChildren().add(LineComponent.builder()
                .left(AgilityOverlay.stringTable[AgilityOverlay.intTable[3]])
                .right(String.valueOf(getHourlyRate(context.getLaps())))
                .build());

        // Live agility experience minus the value the plugin captured at login or start; the same
        // int feeds both the total row and the hourly row.
        int gained = Skills.getExperience(Skill.AGILITY) - context.getStartExperience();

        String exp = NumericFormat.apply(gained);
        String expHour = NumericFormat.apply(getHourlyRate(gained));

        panelComponent.getChildren().add(LineComponent.builder()
                .left(AgilityOverlay.stringTable[AgilityOverlay.intTable[4]])
                .right(exp)
                .build());

        panelComponent.getChildren().add(LineComponent.builder()
                .left(AgilityOverlay.stringTable[AgilityOverlay.intTable[5]])
                .right(expHour)
                .build());

        // Width is the sum of two table constants and height is intTable[0]; the panel grows to
        // fit its rows from that preferred size.
        panelComponent.setPreferredSize(new Dimension(AgilityOverlay.intTable[6] + AgilityOverlay.intTable[7], AgilityOverlay.intTable[0]));

        return super.render(graphics);
    }
    
    /**
     * Scales any count to a per-hour figure from the time since start, so it serves both laps and
     * experience. For example, 30 laps over 45 minutes (2,700,000 ms) gives 30 × 3,600,000 /
     * 2,700,000 = 40.
     */
    private long getHourlyRate(int laps)
    {
        Duration duration = Duration.between(context.getStarted(), Instant.now());
        // An exactly zero elapsed time would divide by zero below, so the rate is reported as 0
        // instead.
        if (isNonZero(duration.isZero() ? 1 : 0))
        {
            return 0;
        }

        // The product is taken in double to avoid int overflow from count × 3,600,000, then
        // truncated to int, so 12,345 experience over 30 minutes yields 24,690.
        return (int) ((double) laps * Duration.ofHours(1L).toMillis() / duration.toMillis());
    }
    
    /**
     * Base64-decodes the text and decrypts it with DES, using a digest of the key string as the
     * key; returns null after printing the stack trace on any failure.
     */
    private static String decryptDes(final String encrypted, final String key)
    {
        try {
            // Arrays.copyOf trims or zero-pads the digest to intTable[9] bytes, the length handed
            // to the DES key spec.
            final SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), AgilityOverlay.intTable[9]), "DES");
            final Cipher cipher = Cipher.getInstance("DES");
            // intTable[2] is the length of a two-space string, 2, which is Cipher.DECRYPT_MODE.
            cipher.init(AgilityOverlay.intTable[2], keySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encrypted.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
    }
    
    private static boolean isNonZero(final int n) {
        return n != 0;
    }
    
    /**
     * Same decrypt path as decryptDes, but the whole digest becomes the key with no resizing.
     */
    private static String decryptWithDigestKey(final String encrypted, final String key) {
        try {
            final SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), "");
            final Cipher cipher = Cipher.getInstance("");
            cipher.init(AgilityOverlay.intTable[2], keySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encrypted.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
    }
    
    // Base64-decodes the input and XORs it with the repeating key
    private static String xorDecode(String encoded, final String key) {
        encoded = new String(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        final StringBuilder builder = new StringBuilder();
        final char[] keyChars = key.toCharArray();
        // Both indices start at intTable[0], and keyIndex wraps through the key by modulo, so with
        // a 3-character key the fifth character (i = 4) is XORed with key character 1.
        int keyIndex = AgilityOverlay.intTable[0];
        final char[] chars = encoded.toCharArray();
        final int length = chars.length;
        int i = AgilityOverlay.intTable[0];
        while (isLessThan(i, length)) {
            final char current = chars[i];
            builder.append((char)(current ^ keyChars[keyIndex % keyChars.length]));
            "".length();
            ++keyIndex;
            ++i;
            "".length();
            if ((0x5A ^ 0x73 ^ (0x9A ^ 0xB7)) != (0x6E ^ 0x71 ^ (0x15 ^ 0xE))) {
                return null;
            }
        }
        return String.valueOf(builder);
    }
    
    private static boolean isLessThan(final int n, final int n2) {
        return n < n2;
    }
    
    /**
     * Must run before initStringTable and before any decoder, because those read table entries for
     * array sizes, indices, start positions and the cipher mode.
     */
    private static void initIntTable() {
        (AgilityOverlay.intTable = new int[10])[0] = (0x77 ^ 0x52) & ~(0x88 ^ 0xAD);
        AgilityOverlay.intTable[1] = " ".length();
        AgilityOverlay.intTable[2] = "  ".length();
        AgilityOverlay.intTable[3] = "   ".length();
        AgilityOverlay.intTable[4] = (0x98 ^ 0x9C);
        AgilityOverlay.intTable[5] = (0x96 ^ 0x93);
        AgilityOverlay.intTable[6] = (~0x428C & 0x438E);
        AgilityOverlay.intTable[7] = (0xB3 ^ 0xA7);
        AgilityOverlay.intTable[8] = (0xB8 ^ 0xBE);
        AgilityOverlay.intTable[9] = (0x16 ^ 0x1E);
    }
    
    /**
     * Fills slots intTable[0] to intTable[5] in the same order render uses them; two of the slots
     * use the cipher decoders and the rest use XOR.
     */
    private static void initStringTable() {
        (AgilityOverlay.stringTable = new String[AgilityOverlay.intTable[8]])[AgilityOverlay.intTable[0]] = xorDecode("", "");
        AgilityOverlay.stringTable[AgilityOverlay.intTable[1]] = decryptWithDigestKey("", "");
        AgilityOverlay.stringTable[AgilityOverlay.intTable[2]] = xorDecode("", "");
        AgilityOverlay.stringTable[AgilityOverlay.intTable[3]] = xorDecode("", "");
        AgilityOverlay.stringTable[AgilityOverlay.intTable[4]] = xorDecode("", "");
        AgilityOverlay.stringTable[AgilityOverlay.intTable[5]] = decryptDes("", "");
    }
    
    static {
        // The order matters: swapping these two calls would make the decoders read a null
        // intTable.
        initIntTable();
        initStringTable();
    }
}

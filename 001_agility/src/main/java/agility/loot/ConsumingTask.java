/*
 * Each call to run takes at most one item action. If run energy is below 30, no stamina boost is
 * active and an item whose name starts with one stored prefix is held, it uses the first item
 * whose name starts with another stored prefix. Otherwise, once health or the course check allows
 * it, it uses an item picked by name or by inventory action, and force-stops the plugin when none
 * matches. Every name, action, option and log message comes from the static strings array, which
 * class loading fills before any instance exists. run returns true only after it has interacted
 * with an item.
 */
package agility.loot;

import com.google.inject.Inject;

import gg.normetro.client.plugins.fw.Task;
import gg.normetro.client.plugins.fw.TaskDescriptor;
import gg.normetro.client.util.Log;
import gg.normetro.plugins.agility.AgilityConfig;
import gg.normetro.plugins.agility.SquireAgilityPlugin;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.Item;
import net.runelite.api.Skill;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.game.Combat;
import net.unethicalite.api.game.Skills;
import net.unethicalite.api.items.Inventory;
import net.unethicalite.api.movement.Movement;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@TaskDescriptor(name = "Consuming")
public class ConsumingTask extends Task {

    /**
     * Holds seven entries: slots 4 and 6 are name prefixes, slot 5 is a name substring, slot 1 is
     * an inventory action, slots 0 and 3 are interaction options, and slot 2 is the log message.
     */
    private static String[] strings;

    static {
        initStrings();
    }

    private static final Logger log = LoggerFactory.getLogger(ConsumingTask.class);

    private final SquireAgilityPlugin plugin;
    private final AgilityConfig config;

    @Inject
    public ConsumingTask(SquireAgilityPlugin plugin, AgilityConfig config) {
        this.plugin = plugin;
        this.config = config;
    }

    private boolean hasConsumable() {
        // The match is case-sensitive and only checks the start of the item name.
        return Inventory.contains(item -> item.getName().startsWith(strings[4]));
    }

    private boolean isCourseReady() {
        AgilityCourse currentCourse = config.progressive() ? AgilityCourse.progressiveCourse() : config.course();

        // True only on Ardougne with boosted Agility below 90. For example, boosted 89 gives true
        // and 90 gives false. The course is the progressive one when progressive mode is on,
        // otherwise the configured one.
        return currentCourse == AgilityCourse.ARDOUGNE && Skills.getBoostedLevel(Skill.AGILITY) < 90;
    }

    public boolean run() {
        // Use a consumable when run energy is low and no stamina boost is active
        if (hasConsumable()
                && !Movement.isStaminaBoosted()
                && Movement.getRunEnergy() < 30) {
            Inventory.getFirst(item -> item.getName().startsWith(strings[6])).interact(strings[0]);
            return true;
        }

        // Check if the course is ready
        var isReadyCourse = isCourseReady();

        // Skip while health is above the configured threshold and the course check failed, or while animating
        if (Combat.getHealthPercent() > config.stopAtHp()
                && !isReadyCourse || Players.getLocal().isAnimating()) {
            // Because && binds tighter than ||, animating alone returns here. When not animating,
            // health at or below stopAtHp falls through even if the course check fails.
            return false; // Don't need to consume anything at this moment
        }

        var q = Inventory.query();

        Item item;
        if (isReadyCourse) {
            // Filter by name
            q = q.filter(item2 -> item2.getName().toLowerCase().contains(strings[5]));
        } else {
            // Otherwise filter by inventory action
            q = q.actions(strings[1]);
        }

        // Interact with the result
        item = q.results().first();
        // No matching item means there is nothing left to use, so the whole plugin is stopped
        // rather than retried on the next tick.
        if (isNull(item)) {
            Log.info(strings[2]);
            plugin.forceStop();
            return false;
        }

        item.interact(strings[3]);
        return true;
    }

    private static String decryptXor(String encodedMessage, String key) {
        // The message is Base64-decoded and read as UTF-8 first. The XOR then runs on chars, not
        // bytes.
        encodedMessage = new String(Base64.getDecoder()
                .decode(encodedMessage.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        var result = new StringBuilder();
        var keyIndex = 0;

        char[] keyCharArray = key.toCharArray();
        char[] messageCharArray = encodedMessage.toCharArray();

        for (char c : messageCharArray) {
            // The key repeats. For example, with a 3-char key, message char 4 is XORed with key
            // char 1.
            result.append((char) (c ^ keyCharArray[keyIndex % keyCharArray.length]));
            keyIndex++;
        }

        return String.valueOf(result);
    }

    private static String decryptAes(String encryptedMessage, String key) {
        try {
            // The key is the digest of the UTF-8 key bytes, used whole.
            var secretKey = new SecretKeySpec(
                    MessageDigest.getInstance("")
                            .digest(key.getBytes(StandardCharsets.UTF_8)),
                    "");
            var cipher = Cipher.getInstance("");
            cipher.init(Cipher.DECRYPT_MODE, secretKey);

            return new String(cipher.doFinal(Base64.getDecoder()
                    .decode(encryptedMessage.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure prints the stack trace and yields null, so the matching slot of strings
            // ends up null.
            return null;
        }
    }

    private static String decryptDes(String encryptedMessage, String key) {
        try {
            var secretKey = new SecretKeySpec(
                    Arrays.copyOf(MessageDigest.getInstance("")
                            .digest(key.getBytes(StandardCharsets.UTF_8)), 8),
                    "DES");
            var cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.DECRYPT_MODE, secretKey);

            return new String(cipher.doFinal(Base64.getDecoder()
                    .decode(encryptedMessage.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static boolean isNull(Object obj) {
        return obj == null;
    }

    private static void initStrings() {
        strings = new String[7];
        strings[0] = decryptAes("", "");
        strings[1] = decryptAes("", "");
        strings[2] = decryptDes("",
                "");
        strings[3] = decryptDes("", "");
        strings[4] = decryptXor("", "");
        strings[5] = decryptXor("", "");
        strings[6] = decryptDes("", "");
    }
}

/*
 * Picks up marks of grace from the ground. run() returns false when the player is absent or
 * animating, when there is no room for a mark, or when no reachable mark lies on the player's
 * plane. It returns true when it has issued an interaction or is waiting while the player walks.
 * The static initializer fills the action and item names in strings before any instance runs;
 * initInts must come first because the decoders read ints.
 */
package agility.task;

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

import net.runelite.api.Item;
import net.runelite.api.ItemID;
import net.runelite.api.Player;
import net.runelite.api.TileItem;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.entities.TileItems;
import net.unethicalite.api.items.Inventory;
import net.unethicalite.api.movement.Reachable;

@TaskDescriptor(
    name = "Looting marks",
    priority = 1000,
    blocking = true
)
public class LootMarksTask extends Task
{
    /**
     * Supplies the progressive flag, the fixed course choice and the loot threshold.
     */
    private final AgilityConfig config;

    @Inject
    public LootMarksTask(AgilityConfig config)
    {
        this.config = config;
    }

    @Override
    public boolean run()
    {
        Player local = Players.getLocal();
        // An absent or animating player ends the call before any inventory or ground lookup.
        if (local == null || local.isAnimating()) {
            return false;
        }

        Item previous = Inventory.getFirst(ItemID.MARK_OF_GRACE);
        boolean hasOldMark = previous != null;
        Item mark = Inventory.getFirst(item -> item.hasAction(strings[4]));

        // A full inventory stops the task only when no mark is held and no item offers the
        // strings[4] action; either one lets it go on.
        if (Inventory.isFull() && !hasOldMark && mark == null) {
            return false;
        }

        TileItem target = findMarkAt(local.getPlane());
        if (target == null)
            return false;

        // Returning true without a new interaction keeps repeated calls from clicking again while
        // the player walks.
        if (local.isMoving()) {
            return true;
        }

        // another ground item lying on the same tile as the mark
        TileItem loot = TileItems.getNearest(t ->
            t.getWorldLocation().equals(target.getWorldLocation())
                && t.getName().equals(strings[3])
        );

        // An item named strings[3] on the mark's tile is handled first, and the mark itself is
        // left for a later call.
        if (loot != null) {
            loot.interact(strings[0]);
            return true;
        }

        // Outside the two threshold courses, the mark is acted on at once whatever its quantity.
        if (!inArdougne()) {
            target.interact(strings[1]);
            return true;
        }

        // With a threshold of 3, a stack of 2 falls through to false, while a stack of 3 triggers
        // strings[2].
        if (target.getQuantity() >= config.markLootAmount()) {
            target.interact(strings[2]);
            return true;
        }

        return false;
    }

    private boolean inArdougne()
    {
        // In progressive mode the course is read live from AgilityCourse.current(), so the answer
        // can change between calls.
        AgilityCourse course = (config.progressive())
            ? AgilityCourse.current()
            : config.course();

        return course == AgilityCourse.ARDOUGNE || course == AgilityCourse.POLLNIVNEACH;
    }

    private TileItem findMarkAt(int plane)
    {
        // Keeps only mark items on the given plane that Reachable reports as interactable, then
        // takes the nearest, or null if none match.
        return TileItems.query()
            .filter(t -> t.getPlane() == plane)
            .filter(t -> t.getId() == ItemID.MARK_OF_GRACE)
            .filter(Reachable::isInteractable)
            .results()
            .nearest();
    }

    private static String[] strings;
    private static int[] ints;
    static {
        // initInts must run first, because decodeXor and decryptDes index ints, which would
        // otherwise still be null.
        initInts();
        initStrings();
    }

    /** Initialize strings by decrypting using specified ciphers */
    private static void initStrings() {
        strings = new String[5];
        strings[0] = decodeXor("", "");
        strings[1] = decodeXor("", "");
        strings[2] =
                decryptDes(
                        "", "");
        strings[3] =
                decryptCipher(
                        "", "");
        strings[4] =
                decryptDes(
                        "", "");
    }

    /** Initialize integer constants */
    private static void initInts() {
        ints = new int[8];
        ints[0] = 0;
        ints[1] = 1;
        ints[2] = 11849;
        ints[3] = 2;
        ints[4] = 3;
        ints[5] = 4;
        ints[6] = 5;
        ints[7] = 8;
    }

    /** XOR decode method - using string object and XOR key. */
    private static String decodeXor(String input, final String key) {
        // Base64 is decoded into UTF-8 text first, so the XOR works on characters rather than raw
        // bytes.
        input = new String(Base64.getDecoder().decode(input.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder builder = new StringBuilder();
        char[] keyChars = key.toCharArray();
        int index = ints[0];

        for (char inputChar : input.toCharArray()) {
            // The modulo repeats the key over the input; with a 3-char key, input chars 0, 1, 2
            // and 3 use key chars 0, 1, 2 and 0.
            builder.append((char) (inputChar ^ keyChars[index % keyChars.length]));
            index = index + ints[1];
        }
        return String.valueOf(builder);
    }

    /** Decryption method - using string object and a key derived from a digest of the given key. */
    private static String decryptCipher(String input, final String key) {
        try {
            MessageDigest digest = MessageDigest.getInstance("");
            // The key text is hashed, and the digest bytes become the secret key, so the key
            // string can be any length.
            byte[] digestKey = digest.digest(key.getBytes(StandardCharsets.UTF_8));
            SecretKeySpec secretKey = new SecretKeySpec(digestKey, "");
            Cipher cipher = Cipher.getInstance("");

            cipher.init(ints[3], secretKey);

            byte[] decodedBytes = Base64.getDecoder().decode(input.getBytes(StandardCharsets.UTF_8));
            byte[] decrypted = cipher.doFinal(decodedBytes);
            return new String(decrypted, StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any failure in the digest, cipher setup, Base64 or doFinal prints a stack trace and
        // leaves the caller's strings slot null.
        return null;
    }

    /** DES decryption method - using string object and DES key. */
    private static String decryptDes(String input, final String key) {
        try {
            MessageDigest digest = MessageDigest.getInstance("");
            byte[] digestKey = digest.digest(key.getBytes(StandardCharsets.UTF_8));
            // Arrays.copyOf keeps only the first ints[7] digest bytes as the DES key, padding with
            // zeros if the digest is shorter.
            SecretKeySpec secretKey = new SecretKeySpec(Arrays.copyOf(digestKey, ints[7]), "DES");
            Cipher cipher = Cipher.getInstance("DES");

            cipher.init(ints[3], secretKey);

            byte[] decodedBytes = Base64.getDecoder().decode(input.getBytes(StandardCharsets.UTF_8));
            byte[] decrypted = cipher.doFinal(decodedBytes);
            return new String(decrypted, StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // As in decryptCipher, a failure yields null rather than throwing.
        return null;
    }
}

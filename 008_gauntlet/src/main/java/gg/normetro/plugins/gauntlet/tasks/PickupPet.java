/*
 * Runs as a blocking task that, outside the area the manager reports, finds the nearest NPC
 * interacting with the local player and offering a given menu action, then clicks another action
 * on it. The static block fills a table of small integers before the two menu-action strings,
 * because the string setup indexes and sizes arrays with that table. run returns true only when it
 * issued an interaction.
 */
package gg.normetro.plugins.gauntlet.tasks;

import gg.normetro.client.plugins.fw.Task;
import gg.normetro.client.plugins.fw.TaskDescriptor;
import gg.normetro.plugins.gauntlet.manager.GauntletManager;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.inject.Inject;

import net.runelite.api.NPC;
import net.unethicalite.api.entities.NPCs;
import net.unethicalite.api.entities.Players;

@TaskDescriptor(name = "Picking up pet", priority = 250, blocking = true)
public class PickupPet extends Task {

    private final GauntletManager gauntletManager;
    private static String[] lookupStrings;
    private static int[] constants;
    static {
        initConstants();
        initLookupStrings();
    }

    private static void initConstants() {
        constants = new int[4];
        // Traced with one-character strings: 1 & (1 ^ -1) is 1 & -2, which is 0, so index 0 holds
        // zero.
        constants[0] = " ".length() & (" ".length() ^ -" ".length());
        constants[1] = " ".length();
        constants[2] = "  ".length();
        // 0x8b ^ 0x83 is 8, the byte length the key digest is cut to for DES.
        constants[3] = 0x8b ^ 0x83;
    }

    private static void initLookupStrings() {
        // Two slots, from constants[2]; slot 1 is the action searched for and slot 0 the action
        // clicked.
        lookupStrings = new String[PickupPet.constants[2]];
        PickupPet.lookupStrings[PickupPet.constants[0]] = decodeXor
                ("", "");
        PickupPet.lookupStrings[PickupPet.constants[1]] = decryptDes
                ("", "");
    }

    @Inject
    public PickupPet(GauntletManager manager) {
        this.gauntletManager = manager;
    }

    @Override
    public boolean run() {
        if (this.gauntletManager.isInside()) {
            // constants[0] is 0, so this returns false and nothing is done while inside.
            return PickupPet.constants[0] != 0;
        }

        // The filter keeps only NPCs whose interaction target equals the local player and which
        // list the action in slot 1.
        NPC nearest = NPCs.getNearest(npc ->
                Players.getLocal()
                        .equals(npc.getInteracting())
                        && npc.hasAction(action
                        -> PickupPet.lookupStrings[PickupPet.constants[1]].equals(action)));

        if (isNull(nearest)) {
            return PickupPet.constants[0] != 0;
        }

        nearest.interact(PickupPet.lookupStrings[PickupPet.constants[0]]);
        // constants[1] is 1, so this returns true after interacting.
        return PickupPet.constants[1] != 0;
    }

    // Base64-decodes the input, then DES-decrypts it with a key derived from the digest of the key string.
    private static String decryptDes(String encoded, String key) {
        try {
            SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("")
                    .digest(key.getBytes(StandardCharsets.UTF_8)), PickupPet.constants[3]), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            // Mode 2 here is Cipher.DECRYPT_MODE.
            cipher.init(PickupPet.constants[2], keySpec);
            return new String(cipher.doFinal(Base64.getDecoder()
                    .decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            // On any failure the stack trace is printed and null is returned.
            return null;
        }
    }

    // Base64-decodes the input, then XORs each character with the repeating key.
    private static String decodeXor(String encoded, String key) {
        encoded = new String(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8)),
                StandardCharsets.UTF_8);
        StringBuilder result = new StringBuilder();
        char[] keyChars = key.toCharArray();
        int keyIndex = PickupPet.constants[0];
        for (char c : encoded.toCharArray()) {
            // The key index wraps with the modulo, so a key shorter than the text repeats.
            result.append((char) (c ^ keyChars[keyIndex % keyChars.length]));
            keyIndex++;
        }
        return String.valueOf(result);
    }

    private static boolean isNull(Object o) {
        return o == null;
    }
}

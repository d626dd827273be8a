/*
 * Leaves the current run. Once a map and a local player exist and the player is standing still, it
 * uses a teleport platform if the player is inside the spawn room. Outside that room it uses a
 * home crystal from the inventory, or walks toward the spawn room when there is none. It returns
 * true after issuing an action and false when it waits or finds no platform; its interaction verbs
 * and index values come from static tables that the class initializer fills before any instance
 * runs.
 */
package gg.normetro.plugins.gauntlet.tasks.giveup;

import com.google.inject.Inject;

import gg.normetro.client.plugins.fw.TaskDescriptor;
import gg.normetro.plugins.gauntlet.manager.GauntletManager;
import gg.normetro.plugins.gauntlet.model.ExplorationStage;
import gg.normetro.plugins.gauntlet.model.GauntletConstants;
import gg.normetro.plugins.gauntlet.model.GauntletMap;
import gg.normetro.plugins.gauntlet.model.StagedTask;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.Item;
import net.runelite.api.Player;
import net.runelite.api.TileObject;
import net.runelite.api.coords.WorldPoint;
import net.unethicalite.api.coords.ScenePoint;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.entities.TileObjects;
import net.unethicalite.api.items.Inventory;
import net.unethicalite.api.movement.Movement;

@TaskDescriptor(
        name = "Giving up",
        priority = 100,
        blocking = true
)
public class GiveUp extends StagedTask {

    
    
    static {
        // initConstants must run first, because initStrings sizes and indexes the strings array
        // with values taken from constants.
        initConstants();
        initStrings();
    }
/**
 * These declarations carry no initializer, so they keep what the static block assigned; adding one
 * would run after the block and overwrite those values.
 */
private static String[] strings;
    private static int[] constants;

    
    /**
     * Base64-decodes the input, then XORs each character with the key character at its position
     * modulo the key length, so with a three-character key the fifth character (index 4) uses key
     * index 1.
     */
    private static String decodeXor(String input, String key) {
            input = new String(Base64.getDecoder().decode(input.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            StringBuilder output = new StringBuilder();
            char[] keyChars = key.toCharArray();
            int i = 0;
            for (char c : input.toCharArray()) {
                output.append((char) (c ^ keyChars[i % keyChars.length]));
                i++;
            }
    
    
            return String.valueOf(output);
    }
    
    /**
     * Hashes the key and keeps the first 8 bytes of the digest, the key size DES requires, then
     * decrypts the Base64-decoded input with the provider's default DES transformation; any
     * exception prints its stack trace and the method returns null.
     */
    private static String decryptDes(String input, String key) {
        try {
            MessageDigest h = MessageDigest.getInstance("");
            byte[] m = h.digest(key.getBytes(StandardCharsets.UTF_8));
            m = Arrays.copyOf(m, 8);
            SecretKeySpec secretKey = new SecretKeySpec(m, "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.DECRYPT_MODE, secretKey);
            return new String(cipher.doFinal(Base64.getDecoder().decode(input.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Inject
    public GiveUp(GauntletManager gauntletManager)
    {
        super(gauntletManager,
                ExplorationStage.GIVE_UP);
    }

    @Override
    public boolean execute()
    {
        GauntletMap gauntletMap = gauntletManager.getMap();
        Player me = Players.getLocal();
        // Nothing is issued while the player is still moving, so a new action never cuts across a
        // move already under way.
        if (!(isNotNull(gauntletMap) && isNotNull(me) && !isNonZero(me.isMoving() ? 1 : 0))) {
            return constants[1] != 0;
        }
        // Inside the spawn room the platform is the exit; if none is loaded nearby, the method
        // returns false without acting.
        if (isNonZero(gauntletMap.getSpawnRoom().containsPoint(me.getWorldLocation()) ? 1 : 0)) {
            TileObject teleportPlatform = TileObjects.getNearest(obj -> GauntletConstants.TELEPORT_PLATFORM.contains(obj.getId()));
            if (isNullInstead(teleportPlatform)) {
                return constants[1] != 0;
            }
    
            teleportPlatform.interact(strings[constants[1]]);
            return constants[0] != 0;
        }

        // Uses the first inventory item whose id is a home crystal; walking needs only the map, so
        // it still works without one.
        Item homeCrystal = Inventory.getFirst(item -> GauntletConstants.HOME_CRYSTAL.contains(item.getId()));
        if (isNotNull(homeCrystal)) {
            homeCrystal.interact(strings[constants[0]]);
        } else {
            // Walk towards a point inside the spawn room
            WorldPoint spawnPoint = gauntletMap.getSpawnRoom().getBase().dx(constants[2]).dy(constants[2]);
            // The room base is shifted six tiles on each axis and converted to scene coordinates,
            // because setDestination takes scene x and y rather than a world point.
            ScenePoint scenePoint = ScenePoint.fromWorld(spawnPoint);
            Movement.setDestination(scenePoint.getX(), scenePoint.getY());
        }
        return constants[0] != 0;
    }

    private static boolean isNotNull(Object value) {
        return value != null;
    }

    private static boolean isNullInstead(Object value) {
        return value == null;
    }

    private static boolean isNonZero(int i) {
        return i != 0;
    }
    private static void initStrings() {
        strings = new String[constants[3]];
        strings[constants[1]] = decodeXor("", "");
        strings[constants[0]] = decryptDes("", "");
    }

    private static void initConstants() {
        constants = new int[5];
        constants[0] = 1;
        constants[1] = 0;
        constants[2] = 6;
        constants[3] = 2;
        constants[4] = 8;
    }
}

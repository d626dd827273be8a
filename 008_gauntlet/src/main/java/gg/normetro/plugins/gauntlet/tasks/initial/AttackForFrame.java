/*
 * Fights crystalline creatures during the first exploration rotation, but only while the weapon
 * frame is still needed. Once the player is not interacting with anything, it picks an NPC tier
 * from the map's exploration state and targets the nearest living NPC of that tier. It attacks
 * only when the tick manager reports no pending attack and the player is standing still. It
 * returns true whenever a target exists, even if no attack was issued on this call, and false
 * otherwise.
 */
package gg.normetro.plugins.gauntlet.tasks.initial;

import com.google.inject.Inject;

import gg.normetro.client.plugins.fw.TaskDescriptor;
import gg.normetro.plugins.gauntlet.manager.GameTickManager;
import gg.normetro.plugins.gauntlet.manager.GauntletManager;
import gg.normetro.plugins.gauntlet.model.ExplorationStage;
import gg.normetro.plugins.gauntlet.model.GauntletConstants;
import gg.normetro.plugins.gauntlet.model.GauntletMap;
import gg.normetro.plugins.gauntlet.model.Room;
import gg.normetro.plugins.gauntlet.model.StagedTask;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.NPC;
import net.runelite.api.Player;
import net.unethicalite.api.entities.NPCs;
import net.unethicalite.api.entities.Players;

@TaskDescriptor(
        name = "Attack T1 Monsters",
        priority = 2
)
public class AttackForFrame extends StagedTask {

    /**
     * Shared tick manager that reports whether an attack is pending; each attack issued here is
     * recorded through it with the value 5.
     */
    private final GameTickManager gameTickManager;
    
    static {
        initConstants();
        initStrings();
    }
private static String[] strings;
    private static int[] constants;

    
    private static boolean isSame(Object a1, Object a2) {
        return a1 == a2;
    }
    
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
    public AttackForFrame(GauntletManager gauntletManager, GameTickManager gameTickManager)
    {
        super(gauntletManager,
                ExplorationStage.FIRST_ROTATION_EXPLORE);
        this.gameTickManager = gameTickManager;
    }

    @Override
    public boolean execute()
    {
        Player me = Players.getLocal();
        boolean ready = isNotNull(me) && !isNotNull(me.getInteracting());
        
        
        if (!ready) {
            return constants[1] != 0;
        }
        if (isZero(gauntletManager.needsWeaponFrame() ? 1 : 0)) {
            return constants[1] != 0;
        }

        GauntletMap gauntletMap = gauntletManager.getMap();
        Room exploreRoom = gauntletMap.getCycleFirstUnexploredRoom()
                .orElse(null);
        // Zero means an unexplored room remains and it is not the spawn room; otherwise the value
        // is one. For example, when the cycle's first unexplored room is the spawn room, or there
        // is none, the value is 1 and tier index 1 is used; an ordinary unexplored room gives 0
        // and tier index 0.
        int noExploreRoom = isNotNull(exploreRoom) && !isSame(exploreRoom, gauntletMap.getSpawnRoom()) ?
                constants[1] :
                constants[0];
        
        int[] npcTierIds = isNonZero(noExploreRoom) ? GauntletConstants.CRYSTALLINE_NPC_TIERS[constants[0]] :
                GauntletConstants.CRYSTALLINE_NPC_TIERS[constants[1]];
        
        // Dead NPCs are skipped, and on equal distances min keeps whichever NPC the stream reaches
        // first; an empty result makes the method return false.
        NPC attackableOrb = NPCs.getAll(npcTierIds).stream()
                .filter(npc -> isZero(npc.isDead() ? 1 : 0))
                .min(Comparator.comparingInt(npc -> npc.distanceTo(me.getWorldLocation())))
                .orElse(null);
        if (isNullInstead(attackableOrb)) {
            return constants[1] != 0;
        }
        

        // These checks gate only the click: if an attack is pending or the player is moving, the
        // method still returns true without acting.
        if (isZero(gameTickManager.isAttackWaiting() ? 1 : 0)
                && isZero(me.isMoving() ? 1 : 0)) {
            attackableOrb.interact(strings[constants[1]]);
    
            gameTickManager.attack(constants[2]);
        }
        return constants[0] != 0;
    }

    private static boolean isNotNull(Object npc) {
        return npc != null;
    }

    private static boolean isNullInstead(Object attackableOrb) {
        return attackableOrb == null;
    }

    private static boolean isNonZero(int value) {
        return value != 0;
    }

    private static boolean isZero(int i) {
        return i == 0;
    }
    /**
     * Holds one entry, stored at index 0, which is the verb passed to the attack interaction.
     */
    private static void initStrings() {
        strings = new String[constants[0]];
        strings[constants[1]] = decryptDes("", "");
    }

    private static void initConstants() {
        constants = new int[5];
        constants[0] = 1;
        constants[1] = 0;
        constants[2] = 5;
        constants[3] = 8;
        constants[4] = 2;
    }
}

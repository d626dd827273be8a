package gg.normetro.plugins.gauntlet.tasks.inside;

import com.google.inject.Inject;

import gg.normetro.client.plugins.fw.Task;
import gg.normetro.client.plugins.fw.TaskDescriptor;
import gg.normetro.plugins.gauntlet.manager.GauntletManager;
import gg.normetro.plugins.gauntlet.model.GauntletConstants;
import gg.normetro.plugins.gauntlet.model.GauntletDemiBoss;
import gg.normetro.plugins.gauntlet.model.Room;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.Item;
import net.runelite.api.NPC;
import net.runelite.api.Player;
import net.runelite.api.Prayer;
import net.unethicalite.api.entities.NPCs;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.game.Vars;
import net.unethicalite.api.items.Inventory;
import net.unethicalite.api.packets.ItemPackets;
import net.unethicalite.api.widgets.Prayers;
import net.unethicalite.client.Static;

@TaskDescriptor(
        name = "Simple prayer handling",
        priority = 7)
public class SimplePray extends Task {
    private final GauntletManager gauntletManager;

    @Inject
    public SimplePray(GauntletManager gauntletManager) {
        this.gauntletManager = gauntletManager;
    }

    @Override
    public boolean run() {
        Player player = Players.getLocal();
        if (player == null)
            return false;

        if (Vars.getBit(GauntletConstants.IN_BOSS_ROOM_VARBIT) == 1)
            return false;

        if (Prayers.getPoints() == 0) {
            Item egniolPotion = Inventory.getFirst(item -> GauntletConstants.EGNIOL_POTIONS.contains(item.getId()));
            if (egniolPotion == null)
                return false;

            ItemPackets.itemAction(egniolPotion, lookupStrings[0]);
            return false;
        }

        // if inside and outside spawn
        if (gauntletManager.isInside() && gauntletManager.getMap() != null &&
                (!gauntletManager.getMap().getSpawnRoom().containsPoint(player.getWorldLocation()))) {
            Prayer mappedPrayer = checkDemiBossPray();
            if (mappedPrayer != null) {
                if (!Prayers.isEnabled(mappedPrayer)) {
                    return true;
                }

                return false;
            }

            boolean hasTarget = !NPCs.getAll(npc -> !npc.isDead()
                                && npc.getWorldLocation().distanceTo(player.getWorldLocation()) <= 3
                                && npc.getInteracting() == player
                                && npc.getWorldLocation().toWorldArea().hasLineOfSightTo(Static.getClient(), player.getWorldLocation()))
                    .isEmpty();
            if (hasTarget) {
                Prayer meleePrayer = Prayer.PROTECT_FROM_MELEE;

                if (gauntletManager.getConfig().flickMonsters() && Prayers.isEnabled(meleePrayer)) {
                    Prayers.toggle(meleePrayer);
                    Prayers.toggle(meleePrayer);
                    return true;
                }

                if (!Prayers.isEnabled(meleePrayer)) {
                    Prayers.toggle(meleePrayer);
                    return true;
                }
            }
            else {
                // find prayer to disable
                for (GauntletDemiBoss demiBoss : GauntletDemiBoss.values()) {
                    Prayer defensive = demiBoss.getDefensive();

                    // disable it
                    if (Prayers.isEnabled(defensive)) {
                        Prayers.toggle(defensive);
                        return true;
                    }
                }
            }

            return false;
        }

        // disable the first active prayer
        for (Prayer prayer : Prayer.values()) {
            if (Prayers.isEnabled(prayer)) {
                Prayers.toggle(prayer); // disable it
                return true;
            }
        }

        return false;
    }

    private Prayer checkDemiBossPray() {
        Player player = Players.getLocal();
        if (player == null) return null;

        Room currentRoom = gauntletManager.getMap().getRoomFor(player.getWorldLocation());
        if (currentRoom == null) return null;

        List<Room> connectedRooms = gauntletManager.getMap().getConnectedRooms(currentRoom);

        final NPC nearest = NPCs.getNearest(npc -> {
            GauntletDemiBoss demiBoss = GauntletDemiBoss.forId(npc.getId());
            if (demiBoss == null) {
                return false;
            }

            if (player.getInteracting() == npc) {
                return true;
            }

            Room bossRoom = gauntletManager.getMap().getRoomFor(npc.getWorldLocation());
            if (bossRoom != currentRoom && !connectedRooms.contains(bossRoom)) {
                return false; //if npc not part of our room/connection exit.
            }

            if (!player.getWorldLocation().toWorldArea().hasLineOfSightTo(Static.getClient(), npc.getWorldArea())) {
                return false;
            }

            return demiBoss.getRange() >= npc.getWorldLocation().distanceTo(player.getWorldLocation());
        });
        if (nearest == null) return null;

        GauntletDemiBoss demiBoss = GauntletDemiBoss.forId(nearest.getId());
        if (demiBoss == null) return null;

        Prayer prayer = demiBoss.getDefensive();
        if (gauntletManager.getConfig().flickMonsters() && Prayers.isEnabled(prayer)) {
            Prayers.toggle(prayer);
            Prayers.toggle(prayer);
        }
        else if (!Prayers.isEnabled(prayer)) {
            Prayers.toggle(prayer);
        }

        return demiBoss.getDefensive();
    }

    private static String[] lookupStrings;

    private static void initStrings() {
        lookupStrings = new String[1];
        lookupStrings[0] = decryptString("jx4FIEJPZtk=", "GguzL");
    }

    static {
        initStrings();
    }

    // DES decryption of a Base64 string, keyed by the first 8 bytes of the key's MD5 digest
    private static String decryptString(String str, String key) {
        try {
            SecretKeySpec skeySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8)), 8), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.DECRYPT_MODE, skeySpec);

            return new String(cipher.doFinal(Base64.getDecoder()
                    .decode(str.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }
}

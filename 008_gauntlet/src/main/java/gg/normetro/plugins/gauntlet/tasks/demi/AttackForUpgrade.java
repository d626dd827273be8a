/*
 * Fights the required demi-boss during the DEMI_BOSS_EXPLORE stage until a resource from its drop
 * is in the inventory. execute finds the boss NPC and then takes one of two paths. When the boss
 * is more than 12 tiles away, it paths toward it through the map's rooms. When closer, it either
 * starts an attack, gated by the shared GameTickManager wait, or repositions inside the boss's
 * room to the reachable tile farthest from the final boss room that still has line of sight.
 * Attacks and moves both set tick waits in the manager, and a pending wait blocks the next attack.
 */
package gg.normetro.plugins.gauntlet.tasks.demi;

import com.google.inject.Inject;

import gg.normetro.client.plugins.fw.TaskDescriptor;
import gg.normetro.plugins.gauntlet.manager.GameTickManager;
import gg.normetro.plugins.gauntlet.manager.GauntletManager;
import gg.normetro.plugins.gauntlet.model.ExplorationStage;
import gg.normetro.plugins.gauntlet.model.GauntletDemiBoss;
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

import net.runelite.api.Actor;
import net.runelite.api.NPC;
import net.runelite.api.Player;
import net.runelite.api.coords.WorldPoint;
import net.unethicalite.api.coords.ScenePoint;
import net.unethicalite.api.entities.NPCs;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.items.Inventory;
import net.unethicalite.api.movement.Movement;
import net.unethicalite.api.movement.Reachable;
import net.unethicalite.client.Static;

@TaskDescriptor(
        name = "Attacking Demiboss",
        blocking = true,
        priority = 3
)
public class AttackForUpgrade extends StagedTask
{
    /**
     * Decoded once, when the class loads, through decrypt below, and used as the action name for
     * every attack.
     */
    private static final String INTERACT_ACTION = decrypt("1l65elPSmCs=", "WNnLJ");

    private final GameTickManager gameTickManager;

    @Inject
    public AttackForUpgrade( GameTickManager gameTickManager, GauntletManager gauntletManager
    )
    {
        super(gauntletManager,
                new ExplorationStage[]{ExplorationStage.DEMI_BOSS_EXPLORE}
        );

        this.gameTickManager = gameTickManager;
    }

    // Decodes an obfuscated string constant (Base64 + DES keyed by an MD5 digest).
    private static String decrypt(String encoded, String key)
    {
        try
        {
            // DES takes an 8-byte key, so only the first 8 bytes of the 16-byte MD5 digest of the
            // key text are kept.
            SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("MD5")
                    .digest(key.getBytes(StandardCharsets.UTF_8)), 8), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.DECRYPT_MODE, keySpec);
            return new String(cipher.doFinal(Base64.getDecoder()
                    .decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            // Any failure in key setup, Base64 decoding or decryption is printed and turns into a
            // null result.
            return null;
        }
    }

    @Override
    public boolean execute()
    {
        Player local = Players.getLocal();
        if (null == local)
            return false;

        GauntletDemiBoss demiBoss = gauntletManager.getRequiredDemiBoss();
        if (null == demiBoss)
            return false;

        // Holding even one resource item from the boss's drop makes the task stop with false, so
        // the fight is skipped once the drop is collected.
        int itemCount = Inventory.getCount(true, demiBoss.getDrop().getResourceItemIdsArray());
        if (0 < itemCount)
            return false;

        NPC npc = NPCs.getNearest(demiBoss.getPossibleIds());
        if (null == npc)
        {
            // Fallback when no NPC with the required boss's ids is near: the nearest NPC matching
            // either the dragon or the dark beast is accepted instead.
            npc = NPCs.getNearest(candidate -> GauntletDemiBoss.DRAGON.matches(candidate)
                    || GauntletDemiBoss.DARK_BEAST.matches(candidate));

            if (null == npc)
                return false;
        }

        // A dead boss ends the run with true and no action.
        if (0 != (npc.isDead() ? 1 : 0))
            return true;

        if (npc.distanceTo(local) > 12)
        {
            GauntletMap map = gauntletManager.getMap();
            Room roomAtNpc = map.getRoomFor(npc.getWorldLocation());
            if (null == roomAtNpc)
            {
                NPC targetNpc = npc;
                // The NPC is outside every mapped room. Candidates are discovered rooms whose base
                // is closer to the NPC than the NPC is to the player, and of these the one whose
                // base is nearest the player is chosen. Example: with the NPC 20 tiles away, a
                // room whose base is 5 tiles from the NPC qualifies, while one 25 tiles from it
                // does not.
                final Room nearestRoom = map.getRoomList(room -> room.isDiscovered()
                                && room.getBase().distanceTo(targetNpc.getWorldLocation())
                                < targetNpc.getWorldLocation().distanceTo(local)
                        ).stream()
                        .min(Comparator.comparingInt(room -> room.getBase().distanceTo(local)))
                        .orElse(null);

                if (null == nearestRoom)
                    return false;

                gauntletManager.pathToTarget(nearestRoom, Players.getLocal().getWorldLocation());
            } else
            {
                gauntletManager.pathToTarget(map.getRoomFor(npc.getWorldLocation()), Players.getLocal().getWorldLocation());
            }
        }
        else
        {
            Actor interacting = local.getInteracting();
            // An attack starts only when the player targets nothing and no tick wait is pending;
            // the manager is then told of the attack with a count of 4.
            if (null == interacting && !this.gameTickManager.isTickWaiting())
            {
                npc.interact(INTERACT_ACTION);
                this.gameTickManager.attack(4);
            }
            else if (interacting == npc)
            {

                final Room interactingRoom = gauntletManager.getMap().getRoomFor(interacting.getWorldLocation());

                // Scans every tile of the boss's room, skipping obstacle tiles and tiles without
                // line of sight to the boss. It keeps the tile farthest from the final boss room's
                // centre; on a tie the first tile scanned wins, because the comparison is strict.
                int max = Integer.MIN_VALUE;
                WorldPoint found = null;
                for (WorldPoint point : interactingRoom.getWorldArea().toWorldPointList())
                {
                    int distToBoss = point.distanceTo(gauntletManager.getMap().getBossRoom().getCenter());
                    if (distToBoss > max && 0 == (Reachable.isObstacle(point) ? 1 : 0)
                            && 0 != (point.toWorldArea().hasLineOfSightTo(Static.getClient(), interacting.getWorldArea()) ? 1 : 0))
                    {
                        max = distToBoss;
                        found = point;
                    }
                }

                if (null != found)
                {
                    // A move is issued only when the player is more than 3 tiles from the chosen
                    // tile. The tile is converted to scene coordinates for the destination, and a
                    // 3-tick wait is then set.
                    if (local.getWorldLocation().distanceTo(found) > 3)
                    {
                        final ScenePoint scenePoint = ScenePoint.fromWorld(found);
                        Movement.setDestination(scenePoint.getX(), scenePoint.getY());
                        this.gameTickManager.setTickWait(3);
                    }
                }
            }
        }

        // Every path through navigation or combat reports true, even when no path or move was
        // issued.
        return true;
    }
}

package gg.normetro.plugins.gauntlet.tasks.inside;

import com.google.inject.Inject;

import gg.normetro.client.plugins.fw.TaskDescriptor;
import gg.normetro.plugins.gauntlet.manager.GameTickManager;
import gg.normetro.plugins.gauntlet.manager.GauntletManager;
import gg.normetro.plugins.gauntlet.model.ExplorationStage;
import gg.normetro.plugins.gauntlet.model.GauntletConstants;
import gg.normetro.plugins.gauntlet.model.GauntletCraftable;
import gg.normetro.plugins.gauntlet.model.GauntletDemiBoss;
import gg.normetro.plugins.gauntlet.model.GauntletMap;
import gg.normetro.plugins.gauntlet.model.GauntletResource;
import gg.normetro.plugins.gauntlet.model.Room;
import gg.normetro.plugins.gauntlet.model.StagedTask;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.Item;
import net.runelite.api.NPC;
import net.runelite.api.Player;
import net.runelite.api.coords.WorldPoint;
import net.unethicalite.api.commons.Predicates;
import net.unethicalite.api.entities.NPCs;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.items.Equipment;
import net.unethicalite.api.items.Inventory;
import net.unethicalite.client.Static;

@TaskDescriptor(name = "Attacking for Crystals", priority = 2, blocking = true)
public class AttackForCrystals extends StagedTask
{
    // Interaction actions: [0] for the home crystal, [1] for the target NPC
    private static String[] actions;

    private int lastInteractingTick;
    private final GameTickManager gameTickManager;

    static
    {
        actions = new String[2];
        actions[0] = cipherDecrypt("", "");
        actions[1] = xorDecrypt("", "");
    }

    @Inject
    public AttackForCrystals(GauntletManager gauntletManager, GameTickManager gameTickManager)
    {
        super(gauntletManager, createStages());

        this.gameTickManager = gameTickManager;
        this.lastInteractingTick = 0;
    }

    private static ExplorationStage[] createStages()
    {
        ExplorationStage[] stages = new ExplorationStage[3];
        stages[0] = ExplorationStage.FIRST_ROTATION_EXPLORE;
        stages[1] = ExplorationStage.DEMI_BOSS_EXPLORE;
        stages[2] = ExplorationStage.EXTRA_FOOD_EXPLORE;
        return stages;
    }

    @Override
    public boolean execute()
    {
        Player local = Players.getLocal();
        if (local == null)
        {
            return false;
        }
        final int client_tick = Static.getClient().getTickCount();
        if (gauntletManager.isInside() && gauntletManager.isInExplorationStage())
        {
            if (gauntletManager.getRequiredDemiBoss() != null && local.getInteracting() != null)
            {
                return false;
            }
            if (local.getInteracting() != null && gauntletManager.getExplorationStage() != ExplorationStage.FIRST_ROTATION_EXPLORE)
            {
                lastInteractingTick = client_tick;
                return true;
            }
            Map<GauntletResource, Integer> required = gauntletManager.getRequiredResources();

            GauntletResource shard = GauntletResource.CRYSTAL_SHARD;
            if (!required.containsKey(shard))
            {
                return false;
            }
            final int shardsRequired = required.get(shard);
            if (shardsRequired < 0)
            {
                return false;
            }
            final int shardsHeld = shard.getInventoryCount();

            final Room current_room = gauntletManager.getCheckingRoom();
            boolean demi_boss_stage = gauntletManager.getExplorationStage() == ExplorationStage.DEMI_BOSS_EXPLORE;
            boolean any_target = demi_boss_stage || gauntletManager.getExplorationStage() == ExplorationStage.EXTRA_FOOD_EXPLORE;

            NPC target = null;
            if (demi_boss_stage)
            {
                if (gauntletManager.getRequiredResources().entrySet().stream().anyMatch(e -> e.getValue() > 0 && e.getKey() != GauntletResource.CRYSTAL_SHARD))
                {
                    if (shardsRequired < 80)
                    {
                        return false;
                    }
                    NPC requiredCrystal = NPCs.getNearest(Predicates.ids(GauntletConstants.CRYSTALLINE_NPC_TIERS[1]));
                    if (requiredCrystal == null || requiredCrystal.distanceTo(local) > 18)
                    {
                        return false;
                    }
                    if (!Players.getLocal().isMoving())
                    {
                        return false;
                    }
                    target = requiredCrystal;
                }
            }
            else if (!gauntletManager.needsWeaponFrame() && shardsHeld > 40)
            {
                return false;
            }
            if (target == null && gauntletManager.getExplorationStage() == ExplorationStage.FIRST_ROTATION_EXPLORE)
            {
                target = NPCs.getNearest(npc -> !npc.isDead()
                        && Predicates.ids(GauntletConstants.CRYSTALLINE_NPC_TIERS[0]).test(npc)
                        && (current_room == null || current_room.containsPoint(npc.getWorldLocation())));
            }
            if (target == null && any_target)
            {
                target = NPCs.getNearest(npc -> !npc.isDead()
                        && (Predicates.ids(GauntletConstants.CRYSTALLINE_NPC_TIERS[1]).test(npc)
                        || Predicates.ids(GauntletConstants.CRYSTALLINE_NPC_TIERS[0]).test(npc)));
                if (target == null && Equipment.contains(GauntletCraftable.TIER_3_STAFF.getItemIdsArray()))
                {
                    target = NPCs.getNearest(npc -> !npc.isDead()
                            && Arrays.stream(GauntletDemiBoss.values()).anyMatch(demiBoss -> demiBoss.matches(npc)));
                }
            }
            if (target == null)
            {
                return false;
            }
            WorldPoint local_location = local.getWorldLocation();
            int distance = target.distanceTo(local_location);

            if (distance > 10)
            {
                GauntletMap map = gauntletManager.getMap();
                Room closest_room = map.getRoomList(room -> !room.isDiscovered() && room.neighbours(map.getRoomFor(local_location)))
                        .stream()
                        .min(Comparator.comparingInt(room -> (int) room.getCenter().distanceToHypotenuse(local_location)))
                        .orElse(null);
                if (closest_room != null && closest_room.getCenter().distanceTo(local_location) < distance)
                {
                    return gauntletManager.pathToTarget(closest_room, local_location);
                }
                int distance_to_spawn = target.distanceTo(map.getSpawnRoom().getCenter());
                if (distance - distance_to_spawn > 18)
                {
                    Item home_teleport = Inventory.getFirst(itemf -> GauntletConstants.HOME_CRYSTAL.contains(itemf.getId()));
                    if (home_teleport != null)
                    {
                        home_teleport.interact(actions[0]);
                        return true;
                    }
                }
                WorldPoint target_location = target.getWorldLocation();
                Room closest_room_to_target = map.getConnectedRooms(map.getRoomFor(local_location))
                        .stream()
                        .min(Comparator.comparingInt(room -> (int) room.getCenter().distanceToHypotenuse(target_location)))
                        .orElse(map.getSpawnRoom());

                return gauntletManager.pathToTarget(closest_room_to_target, local_location);
            }

            if (!gameTickManager.isTickWaiting())
            {
                target.interact(actions[1]);
            }
            return true;
        }
        return false;
    }

    private static String xorDecrypt(String encoded, String key)
    {
        encoded = new String(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder builder = new StringBuilder();
        char[] keyChars = key.toCharArray();
        int keyIndex = 0;
        for (char c : encoded.toCharArray())
        {
            builder.append((char) (c ^ keyChars[keyIndex % keyChars.length]));
            keyIndex++;
        }
        return String.valueOf(builder);
    }

    private static String cipherDecrypt(String encoded, String key)
    {
        try
        {
            SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance("")
                    .digest(key.getBytes(StandardCharsets.UTF_8)), "");
            Cipher cipher = Cipher.getInstance("");
            cipher.init(Cipher.DECRYPT_MODE, keySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8))),
                    StandardCharsets.UTF_8);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            return null;
        }
    }
}

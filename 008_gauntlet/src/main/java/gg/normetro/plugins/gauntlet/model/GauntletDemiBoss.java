package gg.normetro.plugins.gauntlet.model;

import java.util.Arrays;

import lombok.Getter;

import net.runelite.api.NPC;
import net.runelite.api.Prayer;

/**
 * The demi-bosses, normal and corrupted, with the resource each drops.
 */
@Getter
public enum GauntletDemiBoss
{
    BEAR(new int[]{9032, 9046}, GauntletResource.CRYSTAL_SPIKE, Prayer.PROTECT_FROM_MELEE, 1),
    DRAGON(new int[]{9033, 9047}, GauntletResource.CRYSTAL_ORB, Prayer.PROTECT_FROM_MAGIC, 10),
    DARK_BEAST(new int[]{9034, 9048}, GauntletResource.CRYSTALLINE_BOWSTRING, Prayer.PROTECT_FROM_MISSILES, 10);

    private final int[] possibleIds;
    private final GauntletResource drop;

    /**
     * The protection prayer against its attacks.
     */
    private final Prayer defensive;

    /**
     * How many tiles away it can attack from.
     */
    private final int range;

    GauntletDemiBoss(int[] possibleIds, GauntletResource drop, Prayer defensive, int range)
    {
        this.possibleIds = possibleIds;
        this.drop = drop;
        this.defensive = defensive;
        this.range = range;
    }

    public boolean matches(NPC npc)
    {
        return Arrays.stream(possibleIds).anyMatch(id -> id == npc.getId());
    }

    /**
     * @return the demi-boss with this NPC id, or null
     */
    public static GauntletDemiBoss forId(int id)
    {
        for (GauntletDemiBoss demiBoss : values())
        {
            if (Arrays.stream(demiBoss.possibleIds).anyMatch(possibleId -> possibleId == id))
            {
                return demiBoss;
            }
        }
        return null;
    }
}

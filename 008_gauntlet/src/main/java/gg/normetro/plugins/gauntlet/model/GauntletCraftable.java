package gg.normetro.plugins.gauntlet.model;

import java.util.List;
import java.util.Map;

import lombok.Getter;

/**
 * Gear made at the singing bowl, in the order of its menu. A tier is made from the tier below it.
 */
@Getter
public enum GauntletCraftable
{
    TELEPORT_CRYSTAL(List.of(GauntletConstants.HOME_CRYSTAL.get(0), GauntletConstants.HOME_CRYSTAL.get(1)), null,
        Map.of(GauntletResource.CRYSTAL_SHARD, 40)),
    // The empty vial; filled with water it becomes the next id
    VIAL(List.of(23879), null, Map.of(GauntletResource.CRYSTAL_SHARD, 10)),
    TIER_1_HELM(List.of(23886, 23840), null, armour()),
    TIER_1_BODY(List.of(23889, 23843), null, armour()),
    TIER_1_LEGS(List.of(23892, 23846), null, armour()),
    TIER_1_STAFF(List.of(23898, 23852), null, weapon()),
    TIER_2_STAFF(List.of(23899, 23853), TIER_1_STAFF, Map.of(GauntletResource.CRYSTAL_SHARD, 60)),
    TIER_3_STAFF(List.of(23900, 23854), TIER_2_STAFF, Map.of(GauntletResource.CRYSTAL_ORB, 1)),
    TIER_1_BOW(List.of(23901, 23855), null, weapon()),
    TIER_2_BOW(List.of(23902, 23856), TIER_1_BOW, Map.of(GauntletResource.CRYSTAL_SHARD, 60)),
    TIER_3_BOW(List.of(23903, 23857), TIER_2_BOW, Map.of(GauntletResource.CRYSTALLINE_BOWSTRING, 1));

    /**
     * Ids of the made item, normal and corrupted.
     */
    private final List<Integer> itemIds;

    /**
     * The tier this one is made from, or null.
     */
    private final GauntletCraftable upgradesFrom;

    /**
     * The resources it takes, besides the tier it is made from.
     */
    private final Map<GauntletResource, Integer> resourceList;

    GauntletCraftable(List<Integer> itemIds, GauntletCraftable upgradesFrom, Map<GauntletResource, Integer> resourceList)
    {
        this.itemIds = itemIds;
        this.upgradesFrom = upgradesFrom;
        this.resourceList = resourceList;
    }

    private static Map<GauntletResource, Integer> armour()
    {
        return Map.of(GauntletResource.CRYSTAL_SHARD, 40, GauntletResource.CRYSTAL_ORE, 1,
            GauntletResource.PHREN_BARK, 1, GauntletResource.LINUM_TIRINUM, 1);
    }

    private static Map<GauntletResource, Integer> weapon()
    {
        return Map.of(GauntletResource.CRYSTAL_SHARD, 40, GauntletResource.WEAPON_FRAME, 1);
    }

    public int[] getItemIdsArray()
    {
        return itemIds.stream().mapToInt(Integer::intValue).toArray();
    }
}

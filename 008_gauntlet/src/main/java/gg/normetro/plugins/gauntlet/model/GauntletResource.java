package gg.normetro.plugins.gauntlet.model;

import java.util.List;

import lombok.Getter;

import net.unethicalite.api.items.Inventory;

/**
 * Resources gathered or dropped inside. Where the corrupted mode has its own ids, both are listed.
 */
@Getter
public enum GauntletResource
{
    CRYSTAL_SHARD(List.of(23866, 23824), List.of(), List.of()),
    CRYSTAL_DUST(List.of(23867, 23825), List.of(), List.of()),
    CRYSTAL_ORE(List.of(23877, 23837), List.of(36064, 35967), List.of(23863, 23822)),
    PHREN_BARK(List.of(23878, 23838), List.of(36066, 35969), List.of(23862, 23821)),
    LINUM_TIRINUM(List.of(23876, 23836), List.of(36072, 35975), List.of()),
    HERB(List.of(23875, 23835), List.of(36070, 35973), List.of()),
    // Raw paddlefish; the cooked ones are GauntletConstants.PADDLEFISH
    FISH(List.of(23872), List.of(36068, 35971), List.of(23864, 23823)),
    WEAPON_FRAME(List.of(GauntletConstants.WEAPON_FRAME_IDS[0], GauntletConstants.WEAPON_FRAME_IDS[1]), List.of(), List.of()),
    CRYSTAL_SPIKE(List.of(23868, 23826), List.of(), List.of()),
    CRYSTALLINE_BOWSTRING(List.of(23869, 23827), List.of(), List.of()),
    CRYSTAL_ORB(List.of(23870, 23828), List.of(), List.of());

    /**
     * Ids of the resource's items.
     */
    private final List<Integer> resourceItemIds;

    /**
     * Ids of the objects it is gathered from; empty for dropped resources.
     */
    private final List<Integer> objectNodeIds;

    /**
     * Ids of the tools that gather it; empty when it needs none.
     */
    private final List<Integer> toolIds;

    GauntletResource(List<Integer> resourceItemIds, List<Integer> objectNodeIds, List<Integer> toolIds)
    {
        this.resourceItemIds = resourceItemIds;
        this.objectNodeIds = objectNodeIds;
        this.toolIds = toolIds;
    }

    public int[] getResourceItemIdsArray()
    {
        return resourceItemIds.stream().mapToInt(Integer::intValue).toArray();
    }

    /**
     * @return how many the inventory holds, stacks counted in full
     */
    public int getInventoryCount()
    {
        return Inventory.getCount(true, getResourceItemIdsArray());
    }
}

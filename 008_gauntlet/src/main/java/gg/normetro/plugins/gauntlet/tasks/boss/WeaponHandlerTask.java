package gg.normetro.plugins.gauntlet.tasks.boss;

import com.google.inject.Inject;

import gg.normetro.client.plugins.fw.TaskDescriptor;
import gg.normetro.plugins.gauntlet.manager.GauntletManager;
import gg.normetro.plugins.gauntlet.model.ExplorationStage;
import gg.normetro.plugins.gauntlet.model.GauntletCraftable;
import gg.normetro.plugins.gauntlet.model.Hunleff;
import gg.normetro.plugins.gauntlet.model.StagedTask;

import java.util.Arrays;

import net.runelite.api.HeadIcon;
import net.runelite.api.Item;
import net.unethicalite.api.items.Equipment;
import net.unethicalite.api.items.Inventory;

/**
 * Wields the weapon whose style the boss does not protect against: the bow against a magic
 * overhead, else the staff.
 */
@TaskDescriptor(name = "Switching weapon", priority = 4)
public class WeaponHandlerTask extends StagedTask {
    private static final GauntletCraftable[] STAFFS = {
            GauntletCraftable.TIER_3_STAFF, GauntletCraftable.TIER_2_STAFF, GauntletCraftable.TIER_1_STAFF};
    private static final GauntletCraftable[] BOWS = {
            GauntletCraftable.TIER_3_BOW, GauntletCraftable.TIER_2_BOW, GauntletCraftable.TIER_1_BOW};

    @Inject
    public WeaponHandlerTask(GauntletManager gauntletManager) {
        super(gauntletManager, ExplorationStage.BOSS_FIGHT);
    }

    @Override
    public boolean execute() {
        Hunleff hunleff = gauntletManager.getHunleff();
        if (hunleff == null || hunleff.getOverhead() == null) {
            return false;
        }

        HeadIcon overhead = hunleff.getOverhead();
        boolean staffWorn = worn(STAFFS);
        boolean bowWorn = worn(BOWS);
        Item weapon;
        if (overhead == HeadIcon.MAGIC) {
            weapon = bowWorn ? null : carried(BOWS);
        } else if (overhead == HeadIcon.RANGED) {
            weapon = staffWorn ? null : carried(STAFFS);
        } else {
            weapon = staffWorn || bowWorn ? null : carried(STAFFS) != null ? carried(STAFFS) : carried(BOWS);
        }

        if (weapon == null) {
            return false;
        }
        weapon.interact("Wield");
        return true;
    }

    private static boolean worn(GauntletCraftable[] weapons) {
        return Arrays.stream(weapons).anyMatch(weapon -> Equipment.contains(weapon.getItemIdsArray()));
    }

    // The highest tier carried in the inventory, or null
    private static Item carried(GauntletCraftable[] weapons) {
        for (GauntletCraftable weapon : weapons) {
            Item item = Inventory.getFirst(weapon.getItemIdsArray());
            if (item != null) {
                return item;
            }
        }
        return null;
    }
}

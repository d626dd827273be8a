package gg.normetro.plugins.gauntlet.tasks.outside;

import com.google.inject.Inject;

import gg.normetro.client.plugins.fw.TaskDescriptor;
import gg.normetro.plugins.gauntlet.manager.GauntletManager;
import gg.normetro.plugins.gauntlet.model.ExplorationStage;
import gg.normetro.plugins.gauntlet.model.GauntletConstants;
import gg.normetro.plugins.gauntlet.model.StagedTask;

import java.util.Arrays;

import net.runelite.api.Item;
import net.runelite.api.TileObject;
import net.unethicalite.api.entities.TileObjects;
import net.unethicalite.api.game.Vars;
import net.unethicalite.api.items.Inventory;
import net.unethicalite.api.magic.Magic;
import net.unethicalite.api.magic.SpellBook;

/**
 * Takes the loot from the reward chest, then high-alchs the items the config lists.
 */
@TaskDescriptor(name = "Looting reward chest", priority = 30, blocking = true)
public class Loot extends StagedTask {
    private static final int NATURE_RUNE = 561;

    @Inject
    public Loot(GauntletManager gauntletManager) {
        super(gauntletManager, ExplorationStage.OUTSIDE);
    }

    @Override
    public boolean execute() {
        if (Vars.getBit(GauntletConstants.CHEST_LOOTABLE_VARBIT) == 1) {
            TileObject chest = TileObjects.getNearest(GauntletConstants.REWARD_CHEST_OBJECT_ID);
            if (chest == null) {
                return false;
            }
            chest.interact("Loot");
            return true;
        }

        // the ids are separated by commas
        String[] ids = gauntletManager.getConfig().alching().split(",");
        Item item = Inventory.getFirst(candidate -> Arrays.stream(ids)
                .anyMatch(id -> id.trim().equals(String.valueOf(candidate.getId()))));
        SpellBook.Standard alchemy = SpellBook.Standard.HIGH_LEVEL_ALCHEMY;
        if (item == null || SpellBook.getCurrent() != SpellBook.STANDARD || !Inventory.contains(NATURE_RUNE)
                || !alchemy.canCast()) {
            return false;
        }

        Magic.cast(alchemy, item);
        return true;
    }
}

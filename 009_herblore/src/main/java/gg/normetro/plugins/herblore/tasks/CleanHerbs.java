/*
 * Cleans grimy herbs of the configured type in the inventory, active for the clean-herbs and
 * all-stages methods.
 */
package gg.normetro.plugins.herblore.tasks;

import com.google.inject.Inject;

import gg.normetro.client.plugins.fw.TaskDescriptor;
import gg.normetro.plugins.herblore.HerbloreConfig;
import gg.normetro.plugins.herblore.model.HerbloreMethod;
import gg.normetro.plugins.herblore.model.HerbloreTask;

import net.unethicalite.api.items.Inventory;

@TaskDescriptor(name = "Cleaning herbs")
public class CleanHerbs extends HerbloreTask {
    @Inject
    public CleanHerbs(HerbloreConfig config) {
        super(config, HerbloreMethod.CLEAN_HERBS, HerbloreMethod.ALL_STAGES);
    }

    @Override
    public boolean execute() {
        var herb = getConfig().herb();

        // find grimy herbs
        var grimyHerbs = Inventory.getAll(herb.getGrimyId());
        // With no grimy herbs of that type there is nothing to do, so the task reports false.
        if (grimyHerbs.isEmpty()) {
            return false;
        }

        // loop through grimy herbs, clean up to per tick amount
        for (int i = 0; i < Math.min(getConfig().perTick(), grimyHerbs.size()); i++) {
            var grimyHerb = grimyHerbs.get(i);
            grimyHerb.interact("");
        }

        return true;
    }
}

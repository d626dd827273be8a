package agility.loot;

import gg.normetro.client.plugins.fw.Task;
import gg.normetro.client.plugins.fw.TaskDescriptor;

import net.unethicalite.api.items.Inventory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@TaskDescriptor(name = "Dropping empty pies")
public class DropEmptyPiesTask extends Task {

    private static final int EMPTY_PIE_DISH = 2313;

    private static final Logger log = LoggerFactory.getLogger(DropEmptyPiesTask.class);

    public boolean run() {
        // If we don't have any empty pies, then don't do anything
        if (!Inventory.contains(EMPTY_PIE_DISH))
            return false;

        // Drop all empty pies
        Inventory.dropAll(EMPTY_PIE_DISH);
        return true;
    }
}

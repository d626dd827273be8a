package agility.course;

import gg.normetro.client.plugins.fw.Task;
import gg.normetro.client.plugins.fw.TaskDescriptor;

import net.unethicalite.api.items.Inventory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@TaskDescriptor(name = "Dropping empty pies")
public class DropPiesTask extends Task {
    private static final Logger log = LoggerFactory.getLogger(DropPiesTask.class);

    @Override
    public boolean run() {
        if (Inventory.contains(2313) == false) return false;
        Inventory.dropAll(2313);
        return true;
    }
}

package agility.course;

import com.google.inject.Inject;

import gg.normetro.client.plugins.fw.Task;
import gg.normetro.client.plugins.fw.TaskDescriptor;
import gg.normetro.plugins.agility.AgilityConfig;

import net.runelite.api.Player;
import net.runelite.api.coords.WorldPoint;
import net.runelite.api.widgets.Widget;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.magic.SpellBook;
import net.unethicalite.api.widgets.Widgets;

@TaskDescriptor(name = "Using seers teleport", priority = 100, blocking = true)
public class UseSeersTeleportTask extends Task {
    private final AgilityConfig config;

    @Inject
    public UseSeersTeleportTask(AgilityConfig config) {
        this.config = config;
    }

    @Override
    public boolean run() {
        //if the configured course is not the seers course, don't cast teleport

        if (config.course() != AgilityCourse.SEERS_VILLAGE){
            return false;
        }

        //if teleport option not enabled, return;
        if (!((config.seersTeleport() ? 0x1 : 0x0) != 0)){
            return false;
        }

        Player local = Players.getLocal();

        if (local == null){
            return false;
        }

        //only cast while the player is not animating
        if (!local.isAnimating()) {

            //if player is above ground, return
            if (local.getPlane() != 0){
                return false;
            }

            //if player is not near the seers teleport spot, return
            if (local.getWorldLocation().distanceTo2D(new WorldPoint(2705, 3462, 0)) > 5){
                return false;
            }

            //null check
            Widget widget = Widgets.get(SpellBook.Standard.CAMELOT_TELEPORT.getWidget());
            if (widget == null){
                return false;
            }

            //teleport
            widget.interact("");
            return true;
        }
        return false;
    }
}

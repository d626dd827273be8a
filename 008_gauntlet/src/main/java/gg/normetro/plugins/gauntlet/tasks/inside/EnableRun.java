package gg.normetro.plugins.gauntlet.tasks.inside;

import gg.normetro.client.plugins.fw.Task;
import gg.normetro.client.plugins.fw.TaskDescriptor;
import gg.normetro.plugins.gauntlet.model.GauntletConstants;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import net.runelite.api.Item;
import net.runelite.api.widgets.Widget;
import net.runelite.api.widgets.WidgetInfo;
import net.unethicalite.api.items.Inventory;
import net.unethicalite.api.movement.Movement;
import net.unethicalite.api.widgets.Widgets;

@TaskDescriptor(name = "Enabling Run", priority = 5)
public class EnableRun extends Task
{
    // Interaction action for the potion
    private static String[] actions;

    static
    {
        actions = new String[1];
        actions[0] = xorDecrypt("", "");
    }

    @Override
    public boolean run()
    {
        if (!Movement.isStaminaBoosted() && Movement.getRunEnergy() <= 10)
        {
            Item finished_potion = Inventory.getFirst(itemf -> GauntletConstants.FINISHED_POTION.contains(itemf.getId()));
            if (finished_potion != null)
            {
                finished_potion.interact(actions[0]);
                return true;
            }
        }
        if (Movement.getRunEnergy() <= 15)
        {
            return false;
        }
        if (!Movement.isRunEnabled())
        {
            Widget staminaOrb = Widgets.get(WidgetInfo.MINIMAP_TOGGLE_RUN_ORB);

            if (staminaOrb == null)
            {
                return false;
            }
            Movement.toggleRun();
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
}

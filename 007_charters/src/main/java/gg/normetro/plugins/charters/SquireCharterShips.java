package gg.normetro.plugins.charters;

import com.google.inject.Inject;
import com.google.inject.Provides;

import gg.normetro.client.plugins.SquirePlugin;
import gg.normetro.plugins.charters.tasks.CharterShipTask;

import net.runelite.client.config.ConfigManager;
import net.runelite.client.plugins.PluginDescriptor;
import net.runelite.client.ui.overlay.OverlayManager;

@PluginDescriptor(
        name = "Squire Charter Ships",
        enabledByDefault = false,
        description = "Does crafting methods"
)
public class SquireCharterShips extends SquirePlugin
{
    protected Class<?>[] tasks() {
        return new Class[] { CharterShipTask.class };
    }

    protected void onStart() {
    }

    protected void onStop() {
    }
    @Inject
    private OverlayManager overlayManager;
    @Provides
    SquireCharterConfig provideConfig(final ConfigManager configManager) {
        return configManager.getConfig(SquireCharterConfig.class);
    }
}

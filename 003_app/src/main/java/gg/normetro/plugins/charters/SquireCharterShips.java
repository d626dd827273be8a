package gg.normetro.plugins.charters;

import com.google.inject.Inject;
import com.google.inject.Provides;

import gg.normetro.client.plugins.SquirePlugin;

import net.runelite.client.config.ConfigManager;
import net.runelite.client.plugins.PluginDescriptor;
import net.runelite.client.ui.overlay.OverlayManager;

import app.charters.ship.task.CharterShipTask;

@PluginDescriptor(
        name = "Squire Charter Ships",
        enabledByDefault = false,
        description = "Does crafting methods"
)
public class SquireCharterShips extends SquirePlugin {

    @Inject
    private OverlayManager overlayManager;

    @Override
    protected Class<?>[] tasks() {
        return new Class[]{ CharterShipTask.class };
    }

    @Override
    protected void onStart() {
    }

    @Provides
    SquireCharterConfig charterConfig(ConfigManager manager) {
        return manager.getConfig(SquireCharterConfig.class);
    }

    @Override
    protected void onStop() {
    }
}

/*
 * Defines a plugin, off by default, whose tasks() hands back one task class for the parent plugin
 * to use; its start and stop hooks are empty, and a Guice provider supplies its config.
 */
package gg.normetro.plugins.charters;

import charters.shipping.CharterShippingTask;

import com.google.inject.Inject;
import com.google.inject.Provides;

import gg.normetro.client.plugins.SquirePlugin;

import net.runelite.client.config.ConfigManager;
import net.runelite.client.plugins.PluginDescriptor;
import net.runelite.client.ui.overlay.OverlayManager;

@PluginDescriptor(
        name = "Squire Charter Ships",
        enabledByDefault = false,
        description = "Does crafting methods"
)
public class SquireCharterShips extends SquirePlugin {

    @Inject
    private OverlayManager overlayManager;

    protected void onStop() {
    }

    @Override
    protected Class<?>[] tasks() {
        // The array length matches the single task class stored next.
        final Class<?>[] tasks = new Class[1];
        tasks[0] = CharterShippingTask.class;
        return tasks;
    }

    @Override
    protected void onStart() {
    }

    /**
     * Lets Guice inject SquireCharterConfig by asking the ConfigManager for that config type.
     */
    @Provides
    SquireCharterConfig provideCharterConfig(ConfigManager configManager) {
        return configManager.getConfig(SquireCharterConfig.class);
    }
}

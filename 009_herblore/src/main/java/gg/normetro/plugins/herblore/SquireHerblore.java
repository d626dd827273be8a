package gg.normetro.plugins.herblore;

import com.google.inject.Provides;

import gg.normetro.client.plugins.SquirePlugin;
import gg.normetro.plugins.herblore.tasks.CleanHerbs;

import net.runelite.client.config.ConfigManager;
import net.runelite.client.plugins.PluginDescriptor;

@PluginDescriptor(
        name = "Squire Herblore",
        enabledByDefault = false,
        description = "Cleans herbs"
)
public class SquireHerblore extends SquirePlugin {
    protected Class<?>[] tasks() {
        return new Class<?>[] { CleanHerbs.class };
    }

    protected void onStart() {
    }

    protected void onStop() {
    }

    @Provides
    HerbloreConfig provideConfig(final ConfigManager configManager) {
        return configManager.getConfig(HerbloreConfig.class);
    }
}

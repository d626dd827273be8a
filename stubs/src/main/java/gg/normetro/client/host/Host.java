/*
 * Part of the stand-in host: not the host's code. Does the host's part for a plugin:
 * injects it, starts it and posts game ticks, over an in-memory client.
 */
package gg.normetro.client.host;

import com.google.inject.Guice;
import com.google.inject.Injector;

import gg.normetro.client.plugins.SquirePlugin;

import lombok.Getter;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.runelite.api.Client;
import net.runelite.api.events.GameTick;
import net.runelite.client.config.ConfigManager;
import net.runelite.client.eventbus.EventBus;
import net.runelite.client.ui.overlay.OverlayManager;
import net.unethicalite.client.Static;

@Getter
public class Host {
    private final Client client = new Client();
    private final EventBus eventBus = new EventBus();
    private final ConfigManager configManager = new ConfigManager();
    private final OverlayManager overlayManager = new OverlayManager();
    private final ExecutorService executor = Executors.newSingleThreadExecutor(task -> {
        Thread thread = new Thread(task, "host-executor");
        thread.setDaemon(true);
        return thread;
    });

    /**
     * The injector of the plugin started last.
     */
    private Injector injector;

    public Host() {
        Static.setClient(client);
    }

    /**
     * Injects a new plugin of the given type, with the running instance bound, and starts it.
     */
    public <T extends SquirePlugin> T start(Class<T> type) {
        T plugin;
        try {
            plugin = type.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("cannot create " + type.getName(), e);
        }

        injector = Guice.createInjector(binder -> {
            binder.bind(Client.class).toInstance(client);
            binder.bind(EventBus.class).toInstance(eventBus);
            binder.bind(ConfigManager.class).toInstance(configManager);
            binder.bind(OverlayManager.class).toInstance(overlayManager);
            binder.bind(ExecutorService.class).toInstance(executor);
            binder.bind(type).toInstance(plugin);
        }, plugin);

        plugin.start();
        return plugin;
    }

    /**
     * Advances the game by one tick and posts the tick event.
     */
    public void tick() {
        client.tick();
        eventBus.post(new GameTick());
    }
}

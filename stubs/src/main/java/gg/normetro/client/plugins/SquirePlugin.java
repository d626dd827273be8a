/*
 * Stand-in of the plugin host's plugin base class: not the host's code.
 * A plugin is a Guice module whose @Provides methods serve the injector it is started in.
 */
package gg.normetro.client.plugins;

import com.google.inject.Binder;
import com.google.inject.Inject;
import com.google.inject.Injector;
import com.google.inject.Module;

import gg.normetro.client.plugins.fw.Task;
import gg.normetro.client.plugins.fw.TaskDescriptor;
import gg.normetro.client.plugins.fw.TaskManager;

import java.time.Instant;
import java.util.ArrayList;
import java.util.List;

import net.runelite.client.eventbus.EventBus;

public abstract class SquirePlugin implements Module {
    @Inject
    private Injector injector;

    @Inject
    private EventBus eventBus;

    private TaskManager manager;
    private Instant started;
    private final List<Object> subscribers = new ArrayList<>();

    @Override
    public void configure(Binder binder) {
    }

    protected abstract Class<?>[] tasks();

    protected void onStart() {
    }

    protected void onStop() {
    }

    /**
     * Builds the tasks through the plugin's injector, puts the plugin and the tasks that ask for it
     * on the event bus, and starts the task loop.
     */
    public void start() {
        List<Task> tasks = new ArrayList<>();
        for (Class<?> type : tasks()) {
            tasks.add((Task) injector.getInstance(type));
        }

        subscribe(this);
        for (Task task : tasks) {
            TaskDescriptor descriptor = task.getClass().getAnnotation(TaskDescriptor.class);
            if (descriptor != null && descriptor.register()) {
                subscribe(task);
            }
        }

        manager = new TaskManager(tasks);
        started = Instant.now();
        onStart();
        subscribe(manager);
    }

    public void stop() {
        if (started == null) {
            return;
        }
        subscribers.forEach(eventBus::unregister);
        subscribers.clear();
        started = null;
        onStop();
    }

    public void forceStop() {
        stop();
    }

    public boolean isStarted() {
        return started != null;
    }

    public boolean isPaused() {
        // the stand-in host never pauses a plugin
        return false;
    }

    public Instant getStarted() {
        return started;
    }

    public TaskManager getManager() {
        return manager;
    }

    private void subscribe(Object subscriber) {
        eventBus.register(subscriber);
        subscribers.add(subscriber);
    }
}

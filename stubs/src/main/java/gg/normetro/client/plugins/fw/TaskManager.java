/*
 * Stand-in of the task framework's task loop: not the host's code.
 */
package gg.normetro.client.plugins.fw;

import gg.normetro.client.util.Log;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.runelite.api.events.GameTick;
import net.runelite.client.eventbus.Subscribe;

public class TaskManager {
    private final List<Task> tasks;
    private String currentTask;

    public TaskManager(List<Task> tasks) {
        this.tasks = new ArrayList<>(tasks);
        // stable: ties keep the order of tasks()
        this.tasks.sort(Comparator.comparingInt((Task task) -> descriptor(task).priority()).reversed());
    }

    /**
     * @return the name of the task that acted last
     */
    public String getCurrentTask() {
        return currentTask;
    }

    @Subscribe
    public void onGameTick(GameTick event) {
        for (Task task : tasks) {
            if (task.sleepTicks > 0) {
                task.sleepTicks--;
                continue;
            }

            TaskDescriptor descriptor = descriptor(task);
            try {
                if (!task.run()) {
                    continue;
                }
            } catch (RuntimeException e) {
                Log.info(descriptor.name() + " failed: " + e);
                continue;
            }

            currentTask = descriptor.name();
            if (descriptor.blocking()) {
                return;
            }
        }
    }

    private static TaskDescriptor descriptor(Task task) {
        return task.getClass().getAnnotation(TaskDescriptor.class);
    }
}

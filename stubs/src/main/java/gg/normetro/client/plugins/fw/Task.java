/*
 * Stand-in of the task framework's task: not the host's code.
 */
package gg.normetro.client.plugins.fw;

public abstract class Task {
    int sleepTicks;

    /**
     * @return whether the task did something this tick
     */
    public abstract boolean run();

    /**
     * Skips this task for the next {@code ticks} game ticks.
     */
    public void sleep(int ticks) {
        sleepTicks = ticks;
    }
}

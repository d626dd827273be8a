/*
 * Stand-in of the scripting API's time helpers: not the API's code.
 */
package net.unethicalite.api.commons;

import java.time.Duration;

public class Time {
    /**
     * Returns at once: the stand-in has no clock that ticks on its own.
     */
    public static void sleepTick() {
    }

    /**
     * @return the duration as hours:minutes:seconds
     */
    public static String format(Duration duration) {
        long seconds = duration.getSeconds();
        return String.format("%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }
}

/*
 * Stand-in of the scripting API's random numbers: not the API's code.
 */
package net.unethicalite.api.commons;

import java.util.concurrent.ThreadLocalRandom;

public class Rand {
    /**
     * @return a random number from min to max, both included
     */
    public static int nextInt(int min, int max) {
        return ThreadLocalRandom.current().nextInt(min, max + 1);
    }
}

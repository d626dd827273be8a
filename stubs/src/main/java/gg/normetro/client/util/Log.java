/*
 * Stand-in of the host's log: not the host's code. Prints to standard output.
 */
package gg.normetro.client.util;

public class Log {
    public static void info(String message) {
        System.out.println("[info] " + message);
    }
}

/*
 * Stand-in of the scripting API's number format: not the API's code.
 */
package net.unethicalite.api.commons;

public class NumericFormat {
    /**
     * @return the number, shortened with K or M from ten thousand on
     */
    public static String apply(long value) {
        if (Math.abs(value) >= 10_000_000) {
            return value / 1_000_000 + "M";
        }
        if (Math.abs(value) >= 10_000) {
            return value / 1_000 + "K";
        }
        return String.valueOf(value);
    }
}

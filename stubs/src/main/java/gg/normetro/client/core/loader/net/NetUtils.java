/*
 * Stand-in of the host's licence server: not the host's code. It always refuses.
 */
package gg.normetro.client.core.loader.net;

import gg.normetro.client.plugins.SquirePlugin;

public class NetUtils {
    public static boolean confirm(SquirePlugin plugin) {
        return false;
    }
}

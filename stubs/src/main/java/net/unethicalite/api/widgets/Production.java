/*
 * Stand-in of the scripting API's production (make-X) interface: not the API's code.
 * Options are numbered from 1 in the order the interface shows them; choosing one is recorded.
 */
package net.unethicalite.api.widgets;

import net.unethicalite.client.Static;

public class Production {
    public static boolean isOpen() {
        return Static.getClient().isProductionOpen();
    }

    public static void chooseOption(int option) {
        Static.getClient().record("choose", "production", option);
    }
}

/*
 * Stand-in of the scripting API's side panel: not the API's code. Opening a tab is recorded.
 */
package net.unethicalite.api.widgets;

import net.unethicalite.client.Static;

public class Tabs {
    public static boolean isOpen(Tab tab) {
        return Static.getClient().getOpenTab() == tab;
    }

    public static void openInterface(Tab tab) {
        Static.getClient().record("open", tab, null);
        Static.getClient().setOpenTab(tab);
    }
}

/*
 * Stand-in of the scripting API's widget packets: not the API's code. The click is recorded, not sent.
 */
package net.unethicalite.api.packets;

import net.runelite.api.widgets.Widget;
import net.unethicalite.client.Static;

public class WidgetPackets {
    public static void widgetFirstOption(Widget widget) {
        Static.getClient().record("click", widget, null);
    }
}

/*
 * Stand-in of the scripting API's keyboard: not the API's code. Typing is recorded; Escape closes the shop.
 */
package net.unethicalite.api.input;

import net.runelite.api.Client;
import net.unethicalite.client.Static;

public class Keyboard {
    private static final char ESCAPE = 27;

    /**
     * Types the text, then Enter if asked.
     */
    public static void type(String text, boolean sendEnter) {
        Static.getClient().record("type", "keyboard", sendEnter ? text + "\n" : text);
    }

    public static void type(char key) {
        Client client = Static.getClient();
        client.record("type", "keyboard", (int) key);
        if (key == ESCAPE) {
            client.setShopOpen(false);
        }
    }
}

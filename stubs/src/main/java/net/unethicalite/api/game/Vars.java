/*
 * Stand-in of the scripting API's varbits: not the API's code.
 */
package net.unethicalite.api.game;

import net.unethicalite.client.Static;

public class Vars {
    public static int getBit(int id) {
        return Static.getClient().getVarbitValue(id);
    }
}

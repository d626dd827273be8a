/*
 * Stand-in of the scripting API's ground items: not the API's code. Reads the client's ground items.
 */
package net.unethicalite.api.entities;

import net.unethicalite.api.query.items.TileItemQuery;
import net.unethicalite.client.Static;

public class TileItems {
    public static TileItemQuery query() {
        return new TileItemQuery(Static.getClient().getGroundItems());
    }
}

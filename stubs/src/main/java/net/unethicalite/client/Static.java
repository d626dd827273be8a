/*
 * Stand-in of the scripting API's access to the running client: not the API's code.
 */
package net.unethicalite.client;

import net.runelite.api.Client;
import net.unethicalite.api.movement.pathfinder.CollisionMap;

public class Static {
    private static Client client;

    public static Client getClient() {
        return client;
    }

    public static CollisionMap getGlobalCollisionMap() {
        return new CollisionMap(client.getBlocked());
    }

    public static void setClient(Client client) {
        Static.client = client;
    }
}

/*
 * Part of the stand-in host: an interaction recorded instead of being sent to a game server.
 */
package gg.normetro.client.host;

import lombok.Value;

@Value
public class Interaction {
    /**
     * What was done: interact, use, cast, drop, walk, toggle, buy, type, hop, ...
     */
    String what;
    /**
     * The entity it was done on, or null.
     */
    Object target;
    /**
     * The action, option, spell or other argument it was done with, or null.
     */
    Object option;

    @Override
    public String toString() {
        return what + " " + target + (option instanceof String ? " \"" + option + "\"" : option == null ? "" : " " + option);
    }
}

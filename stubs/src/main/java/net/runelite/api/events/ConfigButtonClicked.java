/*
 * Stand-in of the client's config button event: not the client's code.
 */
package net.runelite.api.events;

import lombok.Value;

@Value
public class ConfigButtonClicked {
    String group;
    String key;
}

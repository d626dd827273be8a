/*
 * An empty configuration interface for the charters plugin.
 */
package gg.normetro.plugins.charters;

import net.runelite.client.config.Config;

public interface SquireCharterConfig extends Config
{
}

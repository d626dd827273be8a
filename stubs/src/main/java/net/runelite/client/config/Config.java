/*
 * Stand-in of the client's config marker: not the client's code.
 * A config is an interface whose items are default methods.
 */
package net.runelite.client.config;

public interface Config {
}

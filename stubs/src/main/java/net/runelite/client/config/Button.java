/*
 * Stand-in of the client's config button: not the client's code. Clicking one posts ConfigButtonClicked.
 */
package net.runelite.client.config;

public class Button {
}

/*
 * Stand-in of the client's chat message types: not the client's code.
 */
package net.runelite.api;

public enum ChatMessageType {
    GAMEMESSAGE,
    SPAM,
    CONSOLE,
    ENGINE,
    PUBLICCHAT
}

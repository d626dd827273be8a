/*
 * Stand-in of the client's chat message event: not the client's code.
 */
package net.runelite.api.events;

import lombok.Value;

import net.runelite.api.ChatMessageType;

@Value
public class ChatMessage {
    ChatMessageType type;
    String message;
}

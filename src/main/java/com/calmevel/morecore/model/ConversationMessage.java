/*
 * One chat message. The id, channel, ts and sender are read from JSON, while showTime and
 * messageType are set on the client when messages are listed, as the message tests check after
 * getAllMessage.
 */
package com.calmevel.morecore.model;

import java.io.Serializable;

public class ConversationMessage implements Serializable {
    public String id;
    public String channel;
    /**
     * A numeric string; the stores order and compare messages by its value.
     */
    public String ts;
    public User sender;
    public boolean showTime;
    /**
     * "out_message" for the signed-in user's own messages, "in_message" for the others'.
     */
    public String messageType;

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }
}

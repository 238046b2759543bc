/*
 * Serializable conversation data: a channel, its top message, an unread count and the partner
 * user.
 */
package com.calmevel.morecore.model;

import java.io.Serializable;

public class Conversation implements Serializable {
    public String channel;
    public ConversationMessage top_message;
    public int unread_count;
    public User partner;
}

// Stand-in for RongCloud IMKit's UIConversation (a row of the conversation list).
package io.rong.imkit.model;

import io.rong.imlib.model.Conversation;

/**
 * Holds type and target only; IMKit's adds title, unread count.
 */
public class UIConversation {
    private final Conversation.ConversationType conversationType;
    private final String conversationTargetId;

    public UIConversation(Conversation.ConversationType conversationType, String conversationTargetId) {
        this.conversationType = conversationType;
        this.conversationTargetId = conversationTargetId;
    }

    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }

    public String getConversationTargetId() {
        return conversationTargetId;
    }
}

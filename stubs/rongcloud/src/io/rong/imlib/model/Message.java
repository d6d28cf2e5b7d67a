// Stand-in for RongCloud IMLib's Message: a chat message and its content.
package io.rong.imlib.model;

public class Message {
    private static int lastId;

    private int messageId;
    private String objectName;
    private MessageContent content;
    private String targetId;
    private Conversation.ConversationType conversationType;
    private String senderUserId;
    private boolean read;

    /** A message of a conversation; an incoming one comes from its target. */
    public static Message obtain(String targetId, Conversation.ConversationType type, MessageContent content) {
        Message m = new Message();
        m.messageId = ++lastId;
        // This stub uses the content's simple class name; RongCloud uses the type's declared
        // message tag, such as RC:TxtMsg.
        m.objectName = content.getClass().getSimpleName();
        m.content = content;
        m.targetId = targetId;
        m.conversationType = type;
        m.senderUserId = targetId;
        return m;
    }

    public int getMessageId() {
        return messageId;
    }

    public String getObjectName() {
        return objectName;
    }

    public MessageContent getContent() {
        return content;
    }

    public String getTargetId() {
        return targetId;
    }

    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }

    public String getSenderUserId() {
        return senderUserId;
    }

    public void setSenderUserId(String senderUserId) {
        this.senderUserId = senderUserId;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }
}

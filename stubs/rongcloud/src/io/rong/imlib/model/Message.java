// Stand-in for RongCloud IMLib's Message: a chat message and its content.
package io.rong.imlib.model;

public class Message {
    private int messageId;
    private String objectName;
    private MessageContent content;

    public int getMessageId() {
        return messageId;
    }

    public String getObjectName() {
        return objectName;
    }

    public MessageContent getContent() {
        return content;
    }
}

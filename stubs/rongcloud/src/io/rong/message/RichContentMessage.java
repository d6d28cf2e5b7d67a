// Stand-in for RongCloud's RichContentMessage: a rich content message body.
package io.rong.message;

import io.rong.imlib.model.MessageContent;

public class RichContentMessage extends MessageContent {
    /**
     * Never set in this stub; RongCloud's obtain fills them.
     */
    private String content;
    private String extra;

    public String getContent() {
        return content;
    }

    public String getExtra() {
        return extra;
    }
}

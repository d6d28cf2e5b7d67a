// Stand-in for RongCloud IMLib's Conversation: holds the conversation types.
package io.rong.imlib.model;

public class Conversation {

    public enum ConversationType {
        /**
         * Fewer types than RongCloud, which also has CHATROOM.
         */
        PRIVATE, DISCUSSION, GROUP, SYSTEM, APP_PUBLIC_SERVICE, PUBLIC_SERVICE;

        /** The lower-case name, as URIs carry it. */
        public String getName() {
            return name().toLowerCase(java.util.Locale.ROOT);
        }
    }
}

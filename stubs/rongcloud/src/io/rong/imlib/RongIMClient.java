// Stand-in for RongCloud IMLib's RongIMClient: the client's listener types.
package io.rong.imlib;

import io.rong.imlib.model.Message;

public class RongIMClient {

    /** The answer to RongIM.connect. */
    public abstract static class ConnectCallback {
        public abstract void onSuccess(String userId);

        public abstract void onError(ErrorCode errorCode);

        public abstract void onTokenIncorrect();
    }

    public enum ErrorCode {
        /**
         * Only one code here; RongCloud's ErrorCode has many.
         */
        UNKNOWN
    }

    public interface OnReceiveMessageListener {
        boolean onReceived(Message message, int left);
    }

    public interface ConnectionStatusListener {
        void onChanged(ConnectionStatus status);

        enum ConnectionStatus {
            /**
             * RongCloud also has statuses such as KICKED_OFFLINE_BY_OTHER_CLIENT.
             */
            CONNECTED("Connected"),
            CONNECTING("Connecting"),
            DISCONNECTED("Disconnected");

            private final String message;

            ConnectionStatus(String message) {
                this.message = message;
            }

            public String getMessage() {
                return message;
            }
        }
    }
}

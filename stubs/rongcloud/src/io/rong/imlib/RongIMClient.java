// Stand-in for RongCloud IMLib's RongIMClient: the client's listener types.
package io.rong.imlib;

import io.rong.imlib.model.Message;

public class RongIMClient {

    public interface OnReceiveMessageListener {
        boolean onReceived(Message message, int left);
    }

    public interface ConnectionStatusListener {
        void onChanged(ConnectionStatus status);

        enum ConnectionStatus {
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

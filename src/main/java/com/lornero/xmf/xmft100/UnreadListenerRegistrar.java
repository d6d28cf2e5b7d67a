package com.lornero.xmf.xmft100;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

/**
 * 注册未读消息数监听.
 */
final class UnreadListenerRegistrar implements Runnable {
    final MainActivity activity;
    final Conversation.ConversationType[] types;

    UnreadListenerRegistrar(MainActivity activity, Conversation.ConversationType[] types) {
        this.activity = activity;
        this.types = types;
    }

    @Override
    public final void run() {
        RongIM.getInstance().setOnReceiveUnreadCountChangedListener(activity.unreadCountListener, types);
    }
}

package com.lornero.xmf.xmft100;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

/**
 * 推送进入: 连接后打开会话或会话列表.
 */
final class ChatConnectCallback extends RongIMClient.ConnectCallback {
    final MainActivity activity;
    final String pathSegment;
    final String conversationType;
    final String targetId;

    ChatConnectCallback(MainActivity activity, String pathSegment, String conversationType, String targetId) {
        this.activity = activity;
        this.pathSegment = pathSegment;
        this.conversationType = conversationType;
        this.targetId = targetId;
    }

    @Override
    public final void onSuccess(String userId) {
        activity.loadingDialog.dismiss();
        if ("conversation".equals(pathSegment)) {
            RongIM.getInstance().startConversation(activity, Conversation.ConversationType.valueOf(conversationType), targetId, "");
        } else {
            RongIM.getInstance().startConversationList(activity);
        }
    }

    @Override
    public final void onError(RongIMClient.ErrorCode errorCode) {
        activity.loadingDialog.dismiss();
    }

    @Override
    public final void onTokenIncorrect() {
        activity.loadingDialog.dismiss();
    }
}

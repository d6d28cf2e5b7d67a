// Stand-in for RongCloud IMKit's RongIM: the chat cloud can't be had, so this keeps what the app gives it.
package io.rong.imkit;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import io.rong.imkit.model.GroupUserInfo;
import io.rong.imkit.model.UIConversation;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class RongIM {
    private static RongIM instance;

    static ConversationBehaviorListener conversationBehaviorListener;
    static ConversationListBehaviorListener conversationListBehaviorListener;
    static RongIMClient.ConnectionStatusListener connectionStatusListener;
    static RongIMClient.OnReceiveMessageListener receiveMessageListener;
    static UserInfoProvider userInfoProvider;
    static boolean userInfoCached;
    static GroupInfoProvider groupInfoProvider;
    static boolean groupInfoCached;

    Conversation.ConversationType[] readReceiptTypes;
    boolean newComingMessageIcon;
    boolean unreadMessageIcon;
    IGroupMembersProvider groupMembersProvider;
    /** What refreshUserInfoCache was handed, by user id. */
    public final Map<String, UserInfo> userInfoCache = new ConcurrentHashMap<String, UserInfo>();

    public static void init(Context context) {
        instance = new RongIM();
    }

    public static RongIM getInstance() {
        return instance;
    }

    public static void setConversationBehaviorListener(ConversationBehaviorListener listener) {
        conversationBehaviorListener = listener;
    }

    public static void setConversationListBehaviorListener(ConversationListBehaviorListener listener) {
        conversationListBehaviorListener = listener;
    }

    public static void setConnectionStatusListener(RongIMClient.ConnectionStatusListener listener) {
        connectionStatusListener = listener;
    }

    public static void setOnReceiveMessageListener(RongIMClient.OnReceiveMessageListener listener) {
        receiveMessageListener = listener;
    }

    public static void setUserInfoProvider(UserInfoProvider provider, boolean cache) {
        userInfoProvider = provider;
        userInfoCached = cache;
    }

    public static void setGroupInfoProvider(GroupInfoProvider provider, boolean cache) {
        groupInfoProvider = provider;
        groupInfoCached = cache;
    }

    public void setReadReceiptConversationTypeList(Conversation.ConversationType... types) {
        readReceiptTypes = types;
    }

    public void enableNewComingMessageIcon(boolean enable) {
        newComingMessageIcon = enable;
    }

    public void enableUnreadMessageIcon(boolean enable) {
        unreadMessageIcon = enable;
    }

    public void setGroupMembersProvider(IGroupMembersProvider provider) {
        groupMembersProvider = provider;
    }

    public void refreshUserInfoCache(UserInfo userInfo) {
        userInfoCache.put(userInfo.getUserId(), userInfo);
    }

    /** Fires VIEW rong://<package>/conversation/private?targetId=<id>&title=<title> for the manifest to route. */
    public void startPrivateChat(Context context, String targetId, String title) {
        Uri uri = Uri.parse("rong://" + context.getPackageName()).buildUpon().appendPath("conversation")
                .appendPath("private").appendQueryParameter("targetId", targetId).appendQueryParameter("title", title).build();
        context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }

    /** Fires VIEW rong://<package>/publicserviceprofile/<type>?targetId=<id> for the manifest to route. */
    public void startPublicServiceProfile(Context context, Conversation.ConversationType type, String targetId) {
        Uri uri = Uri.parse("rong://" + context.getPackageName()).buildUpon().appendPath("publicserviceprofile")
                .appendPath(type.name().toLowerCase()).appendQueryParameter("targetId", targetId).build();
        context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }

    public interface UserInfoProvider {
        UserInfo getUserInfo(String userId);
    }

    public interface GroupInfoProvider {
        Group getGroupInfo(String groupId);
    }

    public interface GroupUserInfoProvider {
        GroupUserInfo getGroupUserInfo(String groupId, String userId);
    }

    public interface IGroupMemberCallback {
    }

    public interface IGroupMembersProvider {
        void getGroupMembers(String groupId, IGroupMemberCallback callback);
    }

    public interface LocationProvider {
        void onStartLocation(Context context, LocationCallback callback);

        interface LocationCallback {
        }
    }

    public interface ConversationBehaviorListener {
        boolean onUserPortraitClick(Context context, Conversation.ConversationType type, UserInfo user);

        boolean onUserPortraitLongClick(Context context, Conversation.ConversationType type, UserInfo user);

        boolean onMessageClick(Context context, View view, Message message);

        boolean onMessageLinkClick(Context context, String link);

        boolean onMessageLongClick(Context context, View view, Message message);
    }

    public interface ConversationListBehaviorListener {
        boolean onConversationPortraitClick(Context context, Conversation.ConversationType type, String targetId);

        boolean onConversationPortraitLongClick(Context context, Conversation.ConversationType type, String targetId);

        boolean onConversationLongClick(Context context, View view, UIConversation conversation);

        boolean onConversationClick(Context context, View view, UIConversation conversation);
    }
}

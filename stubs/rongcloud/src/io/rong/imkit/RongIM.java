// Stand-in for RongCloud IMKit's RongIM: the chat cloud can't be had, so this keeps what the app gives it.
package io.rong.imkit;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import io.rong.imkit.model.GroupUserInfo;
import io.rong.imkit.model.UIConversation;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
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
    OnReceiveUnreadCountChangedListener unreadCountListener;
    Conversation.ConversationType[] unreadCountTypes;
    /** What refreshUserInfoCache was handed, by user id. */
    public final Map<String, UserInfo> userInfoCache = new ConcurrentHashMap<String, UserInfo>();
    /** Set by a successful connect: until then there is no client. */
    RongIMClient client;
    String currentUserId;
    /** The messages held (no cloud), oldest first. */
    public final List<Message> messages = new ArrayList<Message>();

    /**
     * Unlike IMKit, this reads no app key and starts no connection. Each call replaces the
     * instance and drops its held messages, cache and client, and getInstance gives null until
     * this has run.
     */
    public static void init(Context context) {
        instance = new RongIM();
    }

    public static RongIM getInstance() {
        return instance;
    }

    /**
     * Signs in with a chat token, answering on the main thread: onSuccess with the user id for a
     * non-empty token (the stand-in's tokens are "chat-<userId>"), onTokenIncorrect for an empty one.
     */
    public static void connect(final String token, final RongIMClient.ConnectCallback callback) {
        // Posted to the main looper, so the callbacks arrive after connect has returned. No server
        // is asked and onError never fires. The id is whatever follows the last '-': "chat-12"
        // gives "12", and a token with no '-' is used whole.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (token == null || token.isEmpty()) {
                    callback.onTokenIncorrect();
                } else {
                    instance.client = new RongIMClient();
                    instance.currentUserId = token.substring(token.lastIndexOf('-') + 1);
                    callback.onSuccess(instance.currentUserId);
                    if (connectionStatusListener != null) {
                        // Only CONNECTED is ever reported; no disconnect or other status is sent.
                        connectionStatusListener.onChanged(RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED);
                    }
                }
            }
        });
    }

    public void setOnReceiveUnreadCountChangedListener(OnReceiveUnreadCountChangedListener listener, Conversation.ConversationType... types) {
        unreadCountListener = listener;
        unreadCountTypes = types;
    }

    public RongIMClient getRongIMClient() {
        return client;
    }

    public String getCurrentUserId() {
        return currentUserId;
    }

    /** An incoming message: held unread, handed to the app's receive listener, the unread count told. */
    public void receiveMessage(Message message) {
        // Messages arrive here only when callers hand them in. The listener's remaining-count
        // argument is always 0.
        messages.add(message);
        if (receiveMessageListener != null) {
            receiveMessageListener.onReceived(message, 0);
        }
        notifyUnreadCount();
    }

    /** A message the user sends: held as read, from the current user. */
    public void sendMessage(Message message) {
        // Unlike IMKit, nothing is sent to any server and no send callback is given.
        message.setSenderUserId(currentUserId);
        message.setRead(true);
        messages.add(message);
    }

    /** The messages of one conversation, oldest first. */
    public List<Message> getMessages(Conversation.ConversationType type, String targetId) {
        List<Message> list = new ArrayList<Message>();
        for (Message m : messages) {
            if (m.getConversationType() == type && m.getTargetId().equals(targetId)) {
                list.add(m);
            }
        }
        return list;
    }

    /** Marks a conversation's messages read and tells the unread count. */
    public void clearMessagesUnreadStatus(Conversation.ConversationType type, String targetId) {
        for (Message m : getMessages(type, targetId)) {
            m.setRead(true);
        }
        notifyUnreadCount();
    }

    void notifyUnreadCount() {
        if (unreadCountListener == null) {
            return;
        }
        int count = 0;
        for (Message m : messages) {
            if (!m.isRead() && Arrays.asList(unreadCountTypes).contains(m.getConversationType())) {
                count++;
            }
        }
        unreadCountListener.onMessageIncreased(count);
    }

    /** The cached user info, else the provider's (kept when the provider was set to cache), else null. */
    public UserInfo getUserInfo(String userId) {
        UserInfo info = userInfoCache.get(userId);
        if (info == null && userInfoProvider != null) {
            info = userInfoProvider.getUserInfo(userId);
            if (info != null && userInfoCached) {
                userInfoCache.put(userId, info);
            }
        }
        return info;
    }

    public static ConversationBehaviorListener getConversationBehaviorListener() {
        return conversationBehaviorListener;
    }

    public static ConversationListBehaviorListener getConversationListBehaviorListener() {
        return conversationListBehaviorListener;
    }

    /** Fires VIEW rong://<package>/conversationlist for the manifest to route. */
    public void startConversationList(Context context) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("rong://" + context.getPackageName() + "/conversationlist")));
    }

    /** Fires VIEW rong://<package>/conversation/<type>?targetId=<id>&title=<title> for the manifest to route. */
    public void startConversation(Context context, Conversation.ConversationType type, String targetId, String title) {
        Uri uri = Uri.parse("rong://" + context.getPackageName()).buildUpon().appendPath("conversation")
                .appendPath(type.name().toLowerCase()).appendQueryParameter("targetId", targetId)
                .appendQueryParameter("title", title).build();
        context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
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

    /**
     * Only stored; unlike IMKit, the provider is never asked for group info.
     */
    public static void setGroupInfoProvider(GroupInfoProvider provider, boolean cache) {
        groupInfoProvider = provider;
        groupInfoCached = cache;
    }

    /**
     * Only stored; unlike IMKit, no read receipts are sent for these types.
     */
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

    public interface OnReceiveUnreadCountChangedListener {
        void onMessageIncreased(int count);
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

/*
 * Single app-wide bridge between the RongIM chat kit and the app. It supplies user details, reacts
 * to conversation and message gestures, logs incoming messages and connection changes, and swaps
 * in the app's own extension module. initialize builds the one instance, and its constructor
 * registers that instance with RongIM for every listener and provider role, so all of these
 * callbacks land on the same object. User details come from AppSession: the school id maps to the
 * school name and the session portrait, and any other id is matched against the session's
 * students. Group lookups return null, and most gesture callbacks only log or return.
 */
package com.lornero.xmf.xmft100.chat;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.lornero.xmf.xmft100.model.AppSession;
import com.lornero.xmf.xmft100.model.StudentInfo;

import io.rong.imkit.DefaultExtensionModule;
import io.rong.imkit.IExtensionModule;
import io.rong.imkit.RongExtensionManager;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.GroupUserInfo;
import io.rong.imkit.model.UIConversation;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ImageMessage;
import io.rong.message.LocationMessage;
import io.rong.message.RichContentMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.util.ArrayList;
import java.util.List;

public class RongIMHelper implements RongIM.UserInfoProvider, RongIM.GroupInfoProvider, RongIM.GroupUserInfoProvider, RongIM.ConversationBehaviorListener, RongIM.LocationProvider, RongIM.ConversationListBehaviorListener, RongIMClient.OnReceiveMessageListener, RongIM.IGroupMembersProvider, RongIMClient.ConnectionStatusListener {
    /**
     * Holds the one helper made by initialize, and is null until initialize has run.
     */
    private static RongIMHelper instance;
    private static ArrayList messageBuffer;

    private Context context;

    /**
     * Builds the helper at most once, checking again inside the class lock so that two threads
     * racing here still construct only one; a later call with another context changes nothing.
     */
    public static void initialize(Context context) {
        if (instance == null) {
            synchronized (RongIMHelper.class) {
                if (instance == null) {
                    instance = new RongIMHelper(context);
                }
            }
        }
    }

    private RongIMHelper(Context context) {
        // This stored context is the one later used to open public service profiles, in place of
        // the context passed to each callback.
        this.context = context;

        // All registration with RongIM happens here, so none of the callbacks reach this class
        // before initialize.
        RongIM.setConversationBehaviorListener(this);//设置会话界面操作的监听器。

        RongIM.setConversationListBehaviorListener(this);//设置会话列表界面操作的监听器。

        RongIM.setConnectionStatusListener(this);//连接状态的监听器

        RongIM.setUserInfoProvider(this, true);//设置用户信息提供者。

        RongIM.setGroupInfoProvider(this, true);//设置群组信息的提供者。

        this.registerExtensionModules();

        // Read receipts are enabled for private, group and discussion conversations only.
        RongIM.getInstance().setReadReceiptConversationTypeList(new Conversation.ConversationType[]{Conversation.ConversationType.PRIVATE, Conversation.ConversationType.GROUP, Conversation.ConversationType.DISCUSSION});

        RongIM.getInstance().enableNewComingMessageIcon(true);

        RongIM.getInstance().enableUnreadMessageIcon(true);

        RongIM.getInstance().setGroupMembersProvider(this);

        messageBuffer = new ArrayList();
    }
    //连接状态变化的回调
    public void onChanged(RongIMClient.ConnectionStatusListener.ConnectionStatus connectionStatus) {
        // A connection status change is only logged; it triggers no other work.
        Log.d("XmfAppContext", "ConnectionStatus onChanged = " + connectionStatus.getMessage());

        if (connectionStatus.getMessage().equals(ConnectionStatus.DISCONNECTED.getMessage()));
    }

    // 用自己的扩展模块替换默认扩展模块
    private void registerExtensionModules() {
        // The receive-message listener is set before the module swap, so it is registered even
        // when no default module is found.
        RongIM.setOnReceiveMessageListener(this);

        IExtensionModule mDefaultExtensionModule = null;
        // Only the first DefaultExtensionModule in the list is replaced; if the list is null or
        // contains none, ChatExtensionModule is not registered at all.
        List<IExtensionModule> moduleList = RongExtensionManager.getInstance().getExtensionModules();
        if (moduleList != null) {
            for (IExtensionModule module : moduleList) {
                if (module instanceof DefaultExtensionModule) {
                    mDefaultExtensionModule = module;
                    break;
                }
            }
            if (mDefaultExtensionModule != null) {
                // The default module is unregistered before the app's module is registered, so the
                // app's module takes its place instead of sitting beside it.
                RongExtensionManager.getInstance().unregisterExtensionModule(mDefaultExtensionModule);
                RongExtensionManager.getInstance().registerExtensionModule(new ChatExtensionModule());
            }
        }
    }

    //设置用户信息提供者
    public UserInfo getUserInfo(String userId) {
        // Returns null for an empty or null id, and for any id that matches neither the school nor
        // a student.
        UserInfo userInfo = null;
        if (!TextUtils.isEmpty(userId)) {
            // The school id is checked first, so a student whose id string equals it would never
            // be returned.
            if (userId.equals(AppSession.getInstance().getSchoolId())) {
                String name = AppSession.getInstance().getSchoolName();
                // For the school account the portrait uri is the session's portrait url.
                String portrait = AppSession.getInstance().getPortraitUrl();
                userInfo = new UserInfo(userId, name, Uri.parse(portrait));
            } else {
                //在学生信息中寻找用户资料
                for (StudentInfo info : AppSession.getInstance().getStudents()) {
                    // Each student id is turned into a string before comparing, so a student id of
                    // 42 matches the user id "42"; the first matching student wins.
                    if (userId.equals(info.getStudentId() + "")) {
                        userInfo = new UserInfo(userId, info.getStudentName(), Uri.parse(info.getPortraitUrl()));
                        break;
                    }
                }
            }
        }
        return userInfo;
    }

    //设置群组信息的提供者
    public Group getGroupInfo(String groupId) {
        // RongIM gets no group details from this method.
        return null;

    }
    //设置群组成员信息的提供者。
    public void getGroupMembers(String paramString, RongIM.IGroupMemberCallback paramIGroupMemberCallback) {
    }

    /**
     * No per-group member details are supplied either.
     */
    public GroupUserInfo getGroupUserInfo(String groupId, String userId) {
        return null;
    }

    //点击会话列表后的回调。
    public boolean onConversationClick(Context context,View view,UIConversation conversation){
        // This callback and the portrait and long-click callbacks below take no action of their
        // own and return false.
        return false;
    }

    //长按会话列表后的回调
    public boolean onConversationLongClick(Context context,View view,UIConversation conversation){
        return false;
    }


    //点击头像后的回调
    public boolean onConversationPortraitClick(Context context,Conversation.ConversationType conversationType,String paramString){
        return false;

    }

    //长按头像后的回调
    public boolean onConversationPortraitLongClick(Context context,Conversation.ConversationType conversationType,String paramString){
        return false;

    }

    //点击消息后的回调
    public boolean onMessageClick(Context context,View paramView,Message message){
        Log.e("XmfAppContext", "----onMessageClick");
        // Location messages are matched first and do nothing, rich content only logs its extra,
        // and images open PhotoActivity; every click is then logged and answered with false.
        if ((message.getContent() instanceof LocationMessage)){
        }else if(message.getContent() instanceof RichContentMessage){
            Log.d("Begavior", "extra:" + ((RichContentMessage)message.getContent()).getExtra());
        }else if(message.getContent() instanceof ImageMessage){
            ImageMessage imageMessage = (ImageMessage)message.getContent();
            Intent intent = new Intent(context, PhotoActivity.class);
            // The local uri is preferred, and the remote uri is used only when no local copy is
            // set; for example, an image that has only a remote uri passes that remote uri as
            // "photo".
            intent.putExtra("photo", imageMessage.getLocalUri() == null ? imageMessage.getRemoteUri() : imageMessage.getLocalUri());
            // The thumbnail extra is added only when the image has one, so PhotoActivity may get
            // no "thumbnail" at all.
            if (imageMessage.getThumUri() != null)
            {
                intent.putExtra("thumbnail", imageMessage.getThumUri());
            }
            // The activity is started from the context given to this callback, not the stored one.
            context.startActivity(intent);
        }
        Log.d("Begavior", message.getObjectName() + ":" + message.getMessageId());
        return false;
    }

    //点击消息中链接后的回调
    public boolean onMessageLinkClick(Context context,String paramString){
        return false;
    }
    //长按消息后的回调
    public boolean onMessageLongClick(Context context,View paramView,Message message){
        return false;
    }
    //接收到的消息
    public boolean onReceived(Message message,int paramInt){
        // Each received message is matched by content type only so that it can be logged; nothing
        // is stored or changed, the int argument is not read, and false is returned for every
        // type.
        MessageContent content = message.getContent();
        if(content instanceof TextMessage){

            TextMessage textMessage = (TextMessage)content;
            Log.d("XmfAppContext", "onReceived-TextMessage:" + textMessage.getContent());
        }else if(content instanceof ImageMessage){
            ImageMessage imageMessage = (ImageMessage)content;
            Log.d("XmfAppContext", "onReceived-ImageMessage:" + imageMessage.getRemoteUri());


        }else if(content instanceof VoiceMessage){
            VoiceMessage voiceMessage = (VoiceMessage)content;
            Log.d("XmfAppContext", "onReceived-voiceMessage:" + voiceMessage.getUri().toString());

        }else if(content instanceof RichContentMessage){
            RichContentMessage richContentMessage = (RichContentMessage)content;
            Log.d("XmfAppContext", "onReceived-RichContentMessage:" + richContentMessage.getContent());
        }else{
            Log.d("XmfAppContext", "onReceived-其他消息，自己来判断处理");
        }

        return false;
    }

    //发起位置信息
    public void onStartLocation(Context paramContext,RongIM.LocationProvider.LocationCallback paramLocationCallback){
    }

    //点击用户头像的回调
    public boolean onUserPortraitClick(Context context,Conversation.ConversationType conversationType,UserInfo userInfo){
        Log.e("XmfAppContext", "----onUserPortraitClick");

        // The profile opens only when user info is present and the conversation is a public
        // service or app public service one; for other types the click is only logged.
        if((userInfo != null) && ((conversationType.equals(Conversation.ConversationType.PUBLIC_SERVICE)) || (conversationType.equals(Conversation.ConversationType.APP_PUBLIC_SERVICE)))){
            // This call uses the context kept from initialize, not the one passed to the callback.
            RongIM.getInstance().startPublicServiceProfile(this.context, conversationType, userInfo.getUserId());
        }

        return false;
    }

    //长按用户头像回调
    public boolean onUserPortraitLongClick(Context context,Conversation.ConversationType conversationType,UserInfo paramUserInfo){
        Log.e("XmfAppContext", "----onUserPortraitLongClick");
        // After logging, this callback returns true, unlike the other gesture callbacks in this
        // class.
        return true;
    }


}

// Stand-in for RongCloud IMKit's ConversationFragment: shows the target and title of its Uri, the messages held for it, and a box to send text.
package io.rong.imkit.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.util.Locale;

public class ConversationFragment extends UriFragment {
    public TextView titleView;
    public LinearLayout messageList;
    public EditText input;
    public Button sendButton;
    Conversation.ConversationType type;
    String targetId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Built in code rather than from IMKit's layouts, and only text can be typed and sent. The
        // Uri's last segment must name a ConversationType, for example "private" becomes PRIVATE,
        // or valueOf throws.
        targetId = getUri().getQueryParameter("targetId");
        type = Conversation.ConversationType.valueOf(getUri().getLastPathSegment().toUpperCase(Locale.ROOT));
        String title = getUri().getQueryParameter("title");
        if (title == null || title.isEmpty()) {
            UserInfo target = RongIM.getInstance().getUserInfo(targetId);
            title = target != null ? target.getName() : targetId;
        }
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        titleView = new TextView(getActivity());
        titleView.setText(title);
        root.addView(titleView);
        messageList = new LinearLayout(getActivity());
        messageList.setOrientation(LinearLayout.VERTICAL);
        ScrollView scroll = new ScrollView(getActivity());
        scroll.addView(messageList);
        root.addView(scroll, new LinearLayout.LayoutParams(-1, 0, 1));
        LinearLayout bar = new LinearLayout(getActivity());
        input = new EditText(getActivity());
        bar.addView(input, new LinearLayout.LayoutParams(0, -2, 1));
        sendButton = new Button(getActivity());
        sendButton.setText("发送");
        sendButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (input.getText().length() > 0) {
                    RongIM.getInstance().sendMessage(Message.obtain(targetId, type, TextMessage.obtain(input.getText().toString())));
                    input.setText("");
                    showMessages();
                }
            }
        });
        bar.addView(sendButton);
        root.addView(bar);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        showMessages();
        RongIM.getInstance().clearMessagesUnreadStatus(type, targetId);
    }

    /** One row a message: the sender's avatar (tagged with its Uri) and "name：text"; a tap goes to the app's listener. */
    void showMessages() {
        messageList.removeAllViews();
        for (final Message m : RongIM.getInstance().getMessages(type, targetId)) {
            LinearLayout row = new LinearLayout(getActivity());
            ImageView avatar = new ImageView(getActivity());
            TextView text = new TextView(getActivity());
            UserInfo sender = RongIM.getInstance().getUserInfo(m.getSenderUserId());
            if (sender != null && sender.getPortraitUri() != null) {
                avatar.setTag(sender.getPortraitUri().toString());
                // The tag is set either way, but the avatar image is loaded only if Universal
                // Image Loader was already initialised elsewhere.
                if (ImageLoader.getInstance().isInited()) {
                    ImageLoader.getInstance().displayImage(sender.getPortraitUri().toString(), avatar);
                }
            }
            text.setText((sender != null ? sender.getName() : m.getSenderUserId()) + "：" + describe(m.getContent()));
            row.addView(avatar, new LinearLayout.LayoutParams(48, 48));
            row.addView(text);
            row.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (RongIM.getConversationBehaviorListener() != null) {
                        RongIM.getConversationBehaviorListener().onMessageClick(getActivity(), v, m);
                    }
                }
            });
            messageList.addView(row);
        }
    }

    static String describe(MessageContent content) {
        if (content instanceof TextMessage) {
            return ((TextMessage) content).getContent();
        }
        // Only text messages show their content. Images, voice and every other kind show a fixed
        // label, unlike IMKit's per-type message views.
        return content instanceof ImageMessage ? "[图片]" : content instanceof VoiceMessage ? "[语音]" : "[消息]";
    }
}

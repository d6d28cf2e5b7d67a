// Stand-in for RongCloud IMKit's ConversationListFragment: one row a conversation held, with its name, unread count and last message.
package io.rong.imkit.fragment;

import android.view.LayoutInflater;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIConversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Rows here come from the messages held in memory by RongIM, rebuilt on every resume with the
 * newest message per type and target; RongCloud's fragment lists the conversations its client
 * stores.
 */
public class ConversationListFragment extends UriFragment {
    public LinearLayout list;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        list = new LinearLayout(getActivity());
        list.setOrientation(LinearLayout.VERTICAL);
        return list;
    }

    @Override
    public void onResume() {
        super.onResume();
        list.removeAllViews();
        Map<String, Message> last = new LinkedHashMap<String, Message>();
        Map<String, Integer> unread = new LinkedHashMap<String, Integer>();
        for (Message m : RongIM.getInstance().messages) {
            String key = m.getConversationType() + "/" + m.getTargetId();
            last.remove(key);
            last.put(key, m);
            unread.put(key, (unread.containsKey(key) ? unread.get(key) : 0) + (m.isRead() ? 0 : 1));
        }
        for (final Message m : last.values()) {
            UserInfo target = RongIM.getInstance().getUserInfo(m.getTargetId());
            final String name = target != null ? target.getName() : m.getTargetId();
            int count = unread.get(m.getConversationType() + "/" + m.getTargetId());
            TextView row = new TextView(getActivity());
            row.setText(name + (count > 0 ? " (" + count + ")" : "") + "：" + ConversationFragment.describe(m.getContent()));
            row.setPadding(16, 24, 16, 24);
            row.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    RongIM.ConversationListBehaviorListener l = RongIM.getConversationListBehaviorListener();
                    if (l == null || !l.onConversationClick(getActivity(), v, new UIConversation(m.getConversationType(), m.getTargetId()))) {
                        RongIM.getInstance().startConversation(getActivity(), m.getConversationType(), m.getTargetId(), name);
                    }
                }
            });
            list.addView(row);
        }
        if (last.isEmpty()) {
            TextView empty = new TextView(getActivity());
            empty.setText("暂无会话");
            list.addView(empty);
        }
    }
}

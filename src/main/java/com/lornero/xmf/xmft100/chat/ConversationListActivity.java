/*
 * Hosts the conversation list screen: calls CommonUtils.changeAppLanguage, then inflates the
 * conversation_list layout; no other behaviour is defined in this activity.
 */
package com.lornero.xmf.xmft100.chat;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.lornero.xmf.xmft100.R;
import com.lornero.xmf.xmft100.common.CommonUtils;

/**
 * 会话列表
 */
public class ConversationListActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CommonUtils.changeAppLanguage(this);
        setContentView(R.layout.conversation_list);
    }
}

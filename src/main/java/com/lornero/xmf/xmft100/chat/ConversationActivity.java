/*
 * Hosts a chat screen: calls CommonUtils.changeAppLanguage, then inflates the conversation layout,
 * which provides all of the screen's content.
 */
package com.lornero.xmf.xmft100.chat;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.lornero.xmf.xmft100.R;
import com.lornero.xmf.xmft100.common.CommonUtils;

/**
 * 聊天页面
 */
public class ConversationActivity extends FragmentActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        CommonUtils.changeAppLanguage(this);
        setContentView(R.layout.conversation);
    }
}

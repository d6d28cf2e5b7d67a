/*
 * On the dialog's button press, reads the server code typed into the text field. If the code is
 * not empty, it starts ServerLookupTask on a new thread so the network lookup stays off the UI
 * thread.
 */
package com.lornero.xmf.xmft100.ui;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Log;
import android.widget.EditText;

/**
 * 输入学校服务代码任务.
 */
final class ServerNameDialogListener implements DialogInterface.OnClickListener {
    final LoginActivity activity;
    final EditText text;

    ServerNameDialogListener(LoginActivity activity, EditText text) {
        this.activity = activity;
        this.text = text;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        String n = text.getText().toString();
        // Empty input is ignored without any message.
        if (!TextUtils.isEmpty(n)) {
            Log.d(LoginActivity.TAG, "serverName:" + n);
            new Thread(new ServerLookupTask(this, n)).start();
        }
    }
}

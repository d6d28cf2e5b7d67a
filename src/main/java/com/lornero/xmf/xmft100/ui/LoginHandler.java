/*
 * Turns the message codes sent by LoginTask and ServerLookupTask into UI changes on LoginActivity,
 * on the looper of the thread that created the handler. Code 1 opens a progress dialog unless the
 * activity is auto-logging in. Codes 2, 3, 6 and 7 close dialogs, toast an error and hide the ll
 * view. Code 4 shows the class picker. Code 5 starts the messaging connection and the push
 * service, then replaces the login screen with MainActivity. Code 8 shows the newly chosen server
 * code. Codes with no case are ignored.
 */
package com.lornero.xmf.xmft100.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.igexin.sdk.PushManager;
import com.lornero.xmf.xmft100.MainActivity;
import com.lornero.xmf.xmft100.R;
import com.lornero.xmf.xmft100.common.MyApplication;
import com.lornero.xmf.xmft100.model.AppSession;

/**
 * 显示登录状态.
 */
final class LoginHandler extends Handler {
    final LoginActivity activity;

    LoginHandler(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        String info;
        switch (msg.what) {
            case 1: // login starting
                // During auto login no progress dialog is opened, yet the later result codes still
                // call dismissDialogs, so that call must work when no dialog is open.
                if (!activity.autoLogin) {
                    LoginActivity.showProgressDialog(activity);
                }
                break;
            case 6: // account does not exist
                activity.dismissDialogs();
                Toast.makeText(activity, activity.getString(R.string.account_not_exit), Toast.LENGTH_SHORT).show();
                if (activity.ll != null) {
                    activity.ll.setVisibility(View.GONE);
                }
                break;
            case 7: // wrong password
                activity.dismissDialogs();
                Toast.makeText(activity, activity.getString(R.string.password_not_match), Toast.LENGTH_SHORT).show();
                if (activity.ll != null) {
                    activity.ll.setVisibility(View.GONE);
                }
                break;
            case 3: // connection error
                activity.dismissDialogs();
                Toast.makeText(activity, activity.getString(R.string.connect_error), Toast.LENGTH_SHORT).show();
                if (activity.ll != null) {
                    activity.ll.setVisibility(View.GONE);
                }
                break;
            case 2: // error with message text
                activity.dismissDialogs();
                // Code 2 reads its text from the message's data bundle under "info", not from obj.
                info = msg.getData().getString("info");
                Toast.makeText(activity, info, Toast.LENGTH_SHORT).show();
                if (activity.ll != null) {
                    activity.ll.setVisibility(View.GONE);
                }
                break;
            case 4: // logged in, no current class yet
                activity.dismissDialogs();
                LoginActivity.showClassDialog(activity);
                if (activity.ll != null) {
                    activity.ll.setVisibility(View.GONE);
                }
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                // Hides the soft keyboard while the class picker is shown. It reads the focused
                // view's window token directly, so some view must hold focus at this point.
                imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                break;
            case 5: // logged in with a current class
                activity.dismissDialogs();
                LoginActivity.requestRongConnect(activity, AppSession.getInstance().getUserName());
                PushManager.getInstance().initialize(activity.getApplicationContext());
                Intent intent = new Intent(activity, MainActivity.class);
                // CLEAR_TOP drops any activities above an existing MainActivity. finish() then
                // removes the login screen, so Back from MainActivity does not return to it.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activity.startActivity(intent);
                activity.finish();
                break;
            case 8: // server name resolved
                // Shows the app code that ServerLookupTask stored in MyApplication just before it
                // sent code 8.
                activity.tv_al_server.setText(MyApplication.getAppCode());
                break;
        }
    }
}

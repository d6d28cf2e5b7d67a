/*
 * Turns LoginYxTask's message codes into UI changes on LoginActivity_yx, on the looper of the
 * thread that created the handler. Code 1 shows a progress dialog unless an auto login is running.
 * Codes 2, 3, 6 and 7 dismiss the progress dialog, toast the error and hide the ll view. Code 4
 * shows the class picker. Code 5 starts the messaging connection and swaps the login screen for
 * MainActivity. Unlike LoginHandler it has no case for code 8 and does not initialize the push
 * service; any code without a case is ignored.
 */
package com.lornero.xmf.xmft100.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.lornero.xmf.xmft100.MainActivity;
import com.lornero.xmf.xmft100.R;
import com.lornero.xmf.xmft100.model.AppSession;

/**
 * 显示登录状态.
 */
final class LoginYxHandler extends Handler {
    final LoginActivity_yx activity;

    LoginYxHandler(LoginActivity_yx activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        String info;
        switch (msg.what) {
            case 1: // login starting
                // When autoLogin is set, no dialog is opened here, but the result codes still call
                // dismissProgressDialog.
                if (!activity.autoLogin) {
                    LoginActivity_yx.showProgressDialog(activity);
                }
                break;
            case 6: // account does not exist
                activity.dismissProgressDialog();
                Toast.makeText(activity, activity.getString(R.string.account_not_exit), Toast.LENGTH_SHORT).show();
                if (activity.ll != null) {
                    activity.ll.setVisibility(View.GONE);
                }
                break;
            case 7: // wrong password
                activity.dismissProgressDialog();
                Toast.makeText(activity, activity.getString(R.string.password_not_match), Toast.LENGTH_SHORT).show();
                if (activity.ll != null) {
                    activity.ll.setVisibility(View.GONE);
                }
                break;
            case 3: // connection error
                activity.dismissProgressDialog();
                Toast.makeText(activity, activity.getString(R.string.connect_error), Toast.LENGTH_SHORT).show();
                if (activity.ll != null) {
                    activity.ll.setVisibility(View.GONE);
                }
                break;
            case 2: // error with message text
                activity.dismissProgressDialog();
                // Code 2 takes its text from the message's data bundle under "info", not from obj.
                info = msg.getData().getString("info");
                Toast.makeText(activity, info, Toast.LENGTH_SHORT).show();
                if (activity.ll != null) {
                    activity.ll.setVisibility(View.GONE);
                }
                break;
            case 4: // logged in, no current class yet
                activity.dismissProgressDialog();
                LoginActivity_yx.showClassDialog(activity);
                if (activity.ll != null) {
                    activity.ll.setVisibility(View.GONE);
                }
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                // Hides the soft keyboard before the class picker is used. The focused view's
                // window token is read directly, so a view must hold focus at this point.
                imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                break;
            case 5: // logged in with a current class
                activity.dismissProgressDialog();
                LoginActivity_yx.requestRongConnect(activity, AppSession.getInstance().getUserName());
                Intent intent = new Intent(activity, MainActivity.class);
                // CLEAR_TOP drops any activities above an existing MainActivity. finish() below
                // removes this login screen from the back stack.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activity.startActivity(intent);
                activity.finish();
                break;
        }
    }
}

/*
 * Logs in with LoginActivity's account and password on a worker thread and reports each stage to
 * the activity's handler. It sends 1 at the start, then 5 if the session already has a current
 * class, 4 if not, or an error code.
 */
package com.lornero.xmf.xmft100.ui;

import com.lornero.xmf.xmft100.common.SessionManager;
import com.lornero.xmf.xmft100.error.ApiException;
import com.lornero.xmf.xmft100.model.AppSession;

/**
 * 自动登录.
 */
final class LoginTask implements Runnable {
    final LoginActivity activity;

    LoginTask(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.handler.sendEmptyMessage(1);
        try {
            SessionManager.login(activity.account, activity.password);
            // Runs only after login returns normally. It clears the session's loaded flag and
            // saves the login details before choosing the next screen.
            AppSession.getInstance().setLoaded(false);
            activity.saveLoginInfo();
            if (AppSession.getInstance().getCurrentClass() == null) {
                activity.handler.sendEmptyMessage(4);
            } else {
                activity.handler.sendEmptyMessage(5);
            }
        } catch (ApiException e) {
            // API error 10003 maps to handler code 6 and 10004 maps to 7. Any other API error or
            // exception maps to the connection-error code 3.
            if (e.getErrorCode() == 10003) {
                activity.handler.sendEmptyMessage(6);
                e.printStackTrace();
            } else if (e.getErrorCode() == 10004) {
                activity.handler.sendEmptyMessage(7);
                e.printStackTrace();
            } else {
                activity.handler.sendEmptyMessage(3);
                e.printStackTrace();
            }
        } catch (Exception e) {
            activity.handler.sendEmptyMessage(3);
            e.printStackTrace();
        }
    }
}

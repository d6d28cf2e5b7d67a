/*
 * Deletes the current assignment on the server from a background thread. It first renews the
 * session with SessionManager.autoLogin. It then posts the assignment id and session token to the
 * deleteAssignment action, with both timeout arguments set to 10000, and reads the result field of
 * the JSON reply. Only the reply "ok" yields message 1011. Every other outcome sends 1012, which
 * dismisses the progress dialog. Connection-type failures send 2 first, for the connection-error
 * toast.
 */
package com.lornero.xmf.xmft100.ui;

import android.os.Message;

import com.lornero.xmf.xmft100.common.CommonUtils;
import com.lornero.xmf.xmft100.common.MyApplication;
import com.lornero.xmf.xmft100.common.SessionManager;
import com.lornero.xmf.xmft100.model.AppSession;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

final class DeleteAssignmentRunnable implements Runnable {
    final ChooseActivity activity;

    DeleteAssignmentRunnable(ChooseActivity a) {
        activity = a;
    }

    @Override
    public final void run() {
        try {
            // A failed or throwing login stops here, before any request is built, and reports both
            // a connection error and a failed delete.
            if (!SessionManager.autoLogin(activity)) {
                Message msg = new Message();
                msg.what = 2;
                activity.handler.sendMessage(msg);
                Message delMsg = new Message();
                delMsg.what = 1012;
                activity.handler.sendMessage(delMsg);
                return;
            }
        } catch (Exception e) {
            Message msg = new Message();
            msg.what = 2;
            activity.handler.sendMessage(msg);
            Message delMsg = new Message();
            delMsg.what = 1012;
            activity.handler.sendMessage(delMsg);
            return;
        }

        String asmId = activity.assignmentId;
        String tokenId = AppSession.getInstance().getTokenId();
        String url = MyApplication.getServerUrl()
                + "/n_cloudmate/mobile/TeacherAssignment.action?deleteAssignment";
        Map<String, String> params = new HashMap<String, String>();
        params.put("tokenId", tokenId);
        params.put("asmId", asmId);
        try {
            String jsonStr = CommonUtils.postWithTimeout(
                    url, params, 10000, 10000);
            JSONObject json = new JSONObject(jsonStr);
            String resultStr = json.getString("result");
            // Any result other than the exact string ok, such as "fail", is a plain delete failure
            // with no connection-error toast.
            if (resultStr.equals("ok")) {
                Message successMsg = new Message();
                successMsg.what = 1011;
                activity.handler.sendMessage(successMsg);
            } else {
                Message failMsg = new Message();
                failMsg.what = 1012;
                activity.handler.sendMessage(failMsg);
            }
        } catch (Exception e) {
            Message msg = new Message();
            msg.what = 2;
            activity.handler.sendMessage(msg);
            Message failMsg = new Message();
            failMsg.what = 1012;
            activity.handler.sendMessage(failMsg);
        }
    }
}

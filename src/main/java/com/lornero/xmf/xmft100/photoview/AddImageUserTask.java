/*
 * Sends the users to remind about one image of a message to the server and reports the outcome as
 * a handler message code. The codes are 3 when there is no network, 0 when the JSON reply has
 * errorCode 0, and 1 for any other code or any exception. On success it writes the submitted list
 * into the activity's current image record, which doBtnAction later splits on commas to seed the
 * dialog.
 */
package com.lornero.xmf.xmft100.photoview;

import android.util.Log;

import com.lornero.xmf.xmft100.common.CommonUtils;
import com.lornero.xmf.xmft100.common.MyApplication;
import com.lornero.xmf.xmft100.model.AppSession;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

final class AddImageUserTask implements Runnable {

    final ViewPagerFCActivity activity;
    final String imageNum;
    final String userIdList;

    AddImageUserTask(ViewPagerFCActivity activity, String imageNum, String userIdList) {
        this.activity = activity;
        this.imageNum = imageNum;
        this.userIdList = userIdList;
    }

    @Override
    public final void run() {
        // Checked before the request so the user sees the no-network toast instead of a generic
        // failure.
        if (!CommonUtils.isNetworkAvailable(activity)) {
            activity.handler.sendEmptyMessage(3);
            return;
        }

        try {
            Log.i("--88007--", "messageId=" + activity.messageId + ",imageNum=" + imageNum + ",userIdList="
                    + userIdList);

            String tokenId = AppSession.getInstance().getTokenId();
            String messageId = activity.messageId;

            String url = MyApplication.getServerUrl() + "/n_cloudmate/mobile/Common.action?addImageUserList&";
            Map<String, String> param = new HashMap<>();
            param.put("tokenId", tokenId);
            param.put("messageId", messageId);
            param.put("imageNum", imageNum);
            param.put("userIdList", userIdList);
            param.put("useGzippedJson", "1");

            String content = CommonUtils.postWithTimeout(url, param, -1, -1);

            // A reply that is not JSON, or that lacks errorCode, throws and lands in the catch,
            // which reports code 1.
            JSONObject jsonObject = new JSONObject(content);

            Log.i("--88007--", content);

            if (jsonObject.getInt("errorCode") == 0) {
                if (activity.fcImageInfo != null) {
                    // 更新图片提醒用户记录
                    activity.fcImageInfo.setName(userIdList);
                }
                activity.handler.sendEmptyMessage(0);
            } else {
                activity.handler.sendEmptyMessage(1);
            }
        } catch (Exception e) {
            e.printStackTrace();
            activity.handler.sendEmptyMessage(1);
        }
    }
}

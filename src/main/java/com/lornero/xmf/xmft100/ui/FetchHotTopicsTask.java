/*
 * Downloads the hottest search topics for SearchActivity and stores them in
 * activity.hotSearchItems. run checks connectivity, refreshes the session, posts the tokenId and
 * turns each topicList entry into a TaskProgress. It then sends code 3 so the list can be redrawn;
 * failures are reported with other codes on activity.handler.
 */
package com.lornero.xmf.xmft100.ui;

import android.util.Log;

import com.lornero.xmf.xmft100.common.CommonUtils;
import com.lornero.xmf.xmft100.common.MyApplication;
import com.lornero.xmf.xmft100.common.SessionManager;
import com.lornero.xmf.xmft100.model.AppSession;
import com.lornero.xmf.xmft100.model.TaskProgress;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 下载搜索建议Runnable
 */
final class FetchHotTopicsTask implements Runnable {
    final SearchActivity activity;

    FetchHotTopicsTask(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // 网络连接是否正常
        if (!CommonUtils.isNetworkAvailable(activity)) {
            activity.handler.sendEmptyMessage(1); // 无网络连接
            return;
        }

        // 自动登录
        try {
            if (!SessionManager.autoLogin(activity)) {
                // 登录失败，帐号错误
                activity.handler.sendEmptyMessage(2);
                return;
            }
        } catch (Exception e) {
            // 登录失败
            activity.handler.sendEmptyMessage(4);
            return;
        }

        try {
            // 获取tokenId
            String tokenId = AppSession.getInstance().getTokenId();

            // 连接服务端下载列表
            String url = MyApplication.getServerUrl()
                    + "/n_cloudmate/mobile/Common.action?getHottestLibrarySearchTopics=";
            Map params = new HashMap();
            params.put("tokenId", tokenId);
            String responseStr = CommonUtils.postWithTimeout(url, params, -1, -1);
            Log.i("--8008--", responseStr);
            // The reply is parsed before the list is cleared, so unparseable text leaves the
            // previous topics in place. Once the list is cleared, any non-zero errorCode leaves it
            // empty.
            JSONObject responseJO = new JSONObject(responseStr);
            activity.hotSearchItems.clear();
            int error = responseJO.getInt("errorCode");
            if (error == 0) {
                JSONArray jsonArray = responseJO.getJSONArray("topicList");
                int len = jsonArray.length();
                for (int i = 0; i < len; i++) {
                    JSONObject jo = jsonArray.getJSONObject(i);
                    TaskProgress bean = new TaskProgress();
                    // Each topic is held in a TaskProgress: status carries the topic text and
                    // progress carries its count. For example, {"topicName":"math","count":12}
                    // becomes status "math" and progress 12.
                    bean.setStatus(jo.getString("topicName"));
                    bean.setProgress(jo.getInt("count"));
                    activity.hotSearchItems.add(bean);
                }
                // 刷新视图
                activity.handler.sendEmptyMessage(3);
            } else if (error == 10005) {
                activity.handler.sendEmptyMessage(85);
            } else {
                activity.handler.sendEmptyMessage(4);
            }
        } catch (Exception e) {
            // A failure partway through the loop keeps the topics already added and sends code 4
            // instead of 3.
            activity.handler.sendEmptyMessage(4);
        }
    }
}

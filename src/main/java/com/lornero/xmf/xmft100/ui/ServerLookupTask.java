/*
 * Looks up a server address by name from a directory service and records it. run posts the name to
 * the directory URL read from preferences and parses the JSON reply. On errorCode 0 it stores the
 * name and returned url in both preferences and application state, then sends message 8 to the
 * owner activity's handler. A null reply or any other code sends message 3.
 */
package com.lornero.xmf.xmft100.ui;

import android.preference.PreferenceManager;
import android.util.Log;

import com.lornero.xmf.xmft100.common.CommonUtils;
import com.lornero.xmf.xmft100.common.MyApplication;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 加载服务地址.
 */
final class ServerLookupTask implements Runnable {
    /**
     * Supplies the activity whose preferences and handler are used.
     */
    final ServerNameDialogListener owner;
    final String serverName;

    ServerLookupTask(ServerNameDialogListener owner, String serverName) {
        this.owner = owner;
        this.serverName = serverName;
    }

    @Override
    public final void run() {
        try {
            // 服务目录地址：首选项 directory_url，默认为服务目录
            String contentUrl = PreferenceManager.getDefaultSharedPreferences(owner.activity).getString("directory_url", "http://server-directory.example")
                    + "/cloudmate/mobile/Common.action?getServer=";
            String responseMsg;
            Map<String, String> params = new HashMap<String, String>();
            params.put("name", serverName);
            responseMsg = CommonUtils.postWithTimeout(contentUrl, params, -1, -1);
            Log.d(LoginActivity.TAG, "responseMsg:" + responseMsg);
            if (responseMsg == null) {
                owner.activity.handler.sendEmptyMessage(3);
            } else {
                JSONObject respObj = new JSONObject(responseMsg);
                int errorCode = respObj.getInt("errorCode");
                // Only zero counts as success; a missing "errorCode" or "url" key throws instead.
                if (errorCode == 0) {
                    // get url
                    String url = respObj.getString("url");
                    // save server name.
                    CommonUtils.putPreference(owner.activity, "server_name", serverName);
                    // save server url.
                    CommonUtils.putPreference(owner.activity, "server_url", url);
                    // Preferences persist the choice, while these setters update the running
                    // application.
                    MyApplication.setAppCode(serverName);
                    MyApplication.setServerUrl(url);
                    // notify activity success.
                    owner.activity.handler.sendEmptyMessage(8);
                } else {
                    owner.activity.handler.sendEmptyMessage(3);
                }
            }
        } catch (Exception e) {
            // Parsing or network exceptions end here, so the activity receives no message at all.
            e.printStackTrace();
        }
    }
}

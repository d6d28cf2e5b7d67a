// Stand-in for the Getui push SDK's PushManager: the push cloud can't be had, so this hands out a client id on the device.
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import java.util.UUID;

public class PushManager {
    private static final PushManager instance = new PushManager();

    public static PushManager getInstance() {
        return instance;
    }

    /**
     * Hands the app's receiver (manifest action "com.igexin.sdk.action.<PUSH_APPID meta-data>") this
     * device's client id: extras action=10002, clientid. The id is kept, so it stays the same.
     */
    public void initialize(Context context) {
        try {
            SharedPreferences prefs = context.getSharedPreferences("getui", Context.MODE_PRIVATE);
            String clientId = prefs.getString("clientid", null);
            if (clientId == null) {
                // Unlike Getui, no server is asked: the id is a random local UUID kept in prefs.
                clientId = UUID.randomUUID().toString().replace("-", "");
                prefs.edit().putString("clientid", clientId).commit();
            }
            String appId = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData.getString("PUSH_APPID");
            Intent intent = new Intent("com.igexin.sdk.action." + appId).setPackage(context.getPackageName());
            intent.putExtra("action", 10002);
            intent.putExtra("clientid", clientId);
            context.sendBroadcast(intent);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /** Answers a message's receipt: true when it names the task and the message. */
    public boolean sendFeedbackMessage(Context context, String taskId, String messageId, int actionId) {
        // Reports nothing to any server, unlike Getui; only checks that both ids are non-null.
        return taskId != null && messageId != null;
    }
}

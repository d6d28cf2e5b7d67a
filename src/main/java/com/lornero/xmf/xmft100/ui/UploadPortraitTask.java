/*
 * Uploads a new portrait image for the signed-in user and, on success, updates every local copy of
 * the portrait address. run sends code 0 for the uploading dialog and refreshes the session. It
 * then posts the file named by the Bundle's "restorePath" with the tokenId and reads errorCode
 * from the reply. For a non-empty portraitUrl it first evicts the old image from Universal Image
 * Loader's caches. It then updates activity.headUrl, AppSession, the stored account row and
 * RongIM's user cache. Outcomes go back to PersonalInfoHandler as code 1, 2, 5 or 6.
 */
package com.lornero.xmf.xmft100.ui;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.cache.memory.MemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.lornero.xmf.xmft100.common.CommonUtils;
import com.lornero.xmf.xmft100.common.MyApplication;
import com.lornero.xmf.xmft100.common.SessionManager;
import com.lornero.xmf.xmft100.model.AppSession;
import com.lornero.xmf.xmft100.model.UserAccount;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传头像的任务
 */
final class UploadPortraitTask implements Runnable {
    final PersonalInfomationActivity activity;
    final Bundle bundle;

    UploadPortraitTask(PersonalInfomationActivity activity, Bundle bundle) {
        this.activity = activity;
        this.bundle = bundle;
    }

    @Override
    public final void run() {
        // Code 0 is sent before any network work, so the dialog is visible during both login and
        // upload.
        activity.handler.sendEmptyMessage(0);// 显示上传中提示

        try {
            if (!SessionManager.autoLogin(activity)) {
                activity.handler.sendEmptyMessage(5);
                return;
            }
        } catch (Exception e) {
            activity.handler.sendEmptyMessage(2);
            Log.d(PersonalInfomationActivity.TAG, "Exception:" + e.getMessage());
            e.printStackTrace();
            return;
        }

        // 发送请求
        String restorePath = bundle.getString("restorePath"); // 相片路径
        // The Bundle must hold "restorePath", because new File throws on a null path.
        File imgFile = new File(restorePath);
        String tokenId = AppSession.getInstance().getTokenId();
        String url = MyApplication.getServerUrl()
                + "/n_cloudmate/mobile/Common.action?submitPortraitFile=";
        Map params = new HashMap();
        params.put("tokenId", tokenId);
        String responseMsg = CommonUtils.uploadFile(url, params, imgFile);
        // A null reply from uploadFile is treated as a failed upload and reported as code 2.
        if (responseMsg == null) {
            activity.handler.sendEmptyMessage(2);
            Log.d(PersonalInfomationActivity.TAG, "responseMsg is null");
        } else {
            try {
                JSONObject responseJO = new JSONObject(responseMsg);
                int error = responseJO.getInt("errorCode");
                if (error == 0) {
                    // 更新存储于memory和disc里的旧头像缓存为新头像
                    String portraitUrl = responseJO.getString("portraitUrl");
                    if(!TextUtils.isEmpty(portraitUrl)){
                        // 更新头像缓存为新头像
                        MemoryCache memoryCache = ImageLoader.getInstance().getMemoryCache();
                        DiskCache discCache = ImageLoader.getInstance().getDiskCache();
                        if (memoryCache != null) {
                            // Eviction uses the old headUrl, so it must run before headUrl is
                            // reassigned below. After it runs, neither the memory cache nor the
                            // disk cache holds an entry under that old address.
                            MemoryCacheUtils.removeFromCache(activity.headUrl, memoryCache);
                        }
                        if (discCache != null) {
                            File oldFile = discCache.get(activity.headUrl);
                            if (oldFile != null && oldFile.exists()) {
                                oldFile.delete();
                            }
                        }

                        // 更新本地数据库中的账号记录
                        activity.headUrl = portraitUrl;
                        AppSession.getInstance().setPortraitUrl(activity.headUrl);
                        String schoolId = AppSession.getInstance().getSchoolId();
                        String schoolName = AppSession.getInstance().getSchoolName();
                        // The login row is looked up and updated by schoolId, the same value used
                        // as the RongIM user id below. If no row exists, only the session and
                        // RongIM are updated.
                        UserAccount account = MyApplication.getDbHelper().queryLoginInfoByAccount(schoolId);
                        if (account != null) {
                            account.setPortraitUrl(activity.headUrl);
                            MyApplication.getDbHelper().updateLoginInfo(account.toContentValues(), schoolId);
                        }

                        // 刷新融云缓存信息
                        RongIM.getInstance().refreshUserInfoCache(
                                new UserInfo(schoolId, schoolName, Uri.parse(portraitUrl)));
                        Log.d("--0009--", "portraitUrl" + portraitUrl);
                    }else{
                        // With an empty portraitUrl nothing local changes, yet code 1 is still
                        // sent below and PersonalInfoHandler reports success.
                        Log.d("--0009--", "portraitUrl" + portraitUrl);
                    }

                    activity.handler.sendEmptyMessage(1);
                    Log.d(PersonalInfomationActivity.TAG, "submit|" + responseMsg);
                } else if (error == 10005) {
                    // errorCode 10005 maps to code 6, the be_logout_msg1 toast, rather than to the
                    // generic failure code 2.
                    activity.handler.sendEmptyMessage(6);

                } else {
                    activity.handler.sendEmptyMessage(2);
                    Log.d(PersonalInfomationActivity.TAG, "submit|" + responseMsg);
                }
            } catch (JSONException e) {
                activity.handler.sendEmptyMessage(2);
                Log.d(PersonalInfomationActivity.TAG, "JSONException:" + e.getMessage());
                e.printStackTrace();
            }
        }
    }
}

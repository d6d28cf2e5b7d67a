/*
 * Application subclass that sets up process-wide static state when the process starts: it records
 * the screen's short and long sides, creates the shared DataFacade and the message list, and sets
 * default values for appCode and serverUrl. It then initializes the RongIM SDK only in two named
 * processes and removes one key from private preferences. Other classes read these statics through
 * the getters (ServerApi builds every endpoint from getServerUrl), so they hold values only after
 * onCreate has run in that process.
 */
package com.lornero.xmf.xmft100.common;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.lornero.xmf.xmft100.chat.RongIMHelper;
import com.lornero.xmf.xmft100.db.DataFacade;

import io.rong.imkit.RongIM;
import io.rong.imlib.ipc.RongExceptionHandler;

import java.util.ArrayList;
import java.util.List;

public class MyApplication extends Application {

	public static int screenShortSide;
	public static int screenLongSide;
	public static boolean appReady;
	public static int language;
	public static String appCode;	
	public static String serverUrl;
	private static DataFacade dbHelper;
	private static List messageList; 
	
	public static DataFacade getDbHelper() {
		return dbHelper;
	}
	
	/**
	 * Walks the running processes and returns the name of the one whose pid matches this process,
	 * or null when none matches; onCreate calls it up to three times.
	 */
	private static String getProcessName(Context cxt) {  
        int pid = android.os.Process.myPid();  
        ActivityManager mActivityManager = (ActivityManager) cxt  
                .getSystemService(Context.ACTIVITY_SERVICE);  
        for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager  
                .getRunningAppProcesses()) {  
            if (appProcess.pid == pid) {  
                return appProcess.processName;  
            }  
        }  
        return null;  
    }
	
	
	public static void setLanguage(int language){
		MyApplication.language = language;
	}
	
	public static void setAppCode(String appCode){
		MyApplication.appCode = appCode;
	}
	
	public static List<com.lornero.xmf.xmft100.model.KeyedCount> getMessageList(){
		return messageList;
	}
	
	public static void setServerUrl(String serUrl){
		MyApplication.serverUrl = serUrl;
	}
	
	public static boolean isAppReady() {
		return appReady;
	}

	public static void markAppReady() {
		MyApplication.appReady = true;
	}
	
	public static String getAppCode(){
		return MyApplication.appCode;
	}
	
	public static String getServerUrl(){
		return MyApplication.serverUrl;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		
		// 1. 获取当前屏幕宽高
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(dm);

		int width = dm.widthPixels;
		int height = dm.heightPixels;

		// Sorting the two sides makes the values independent of orientation: 1080x1920 in portrait
		// and 1920x1080 in landscape both give short side 1080 and long side 1920.
		if (width < height) {
			MyApplication.screenShortSide = width;
			MyApplication.screenLongSide = height;
		} else {
			MyApplication.screenShortSide = height;
			MyApplication.screenLongSide = width;
		}
		
		// 2. 创建数据库助手
		dbHelper = new DataFacade(this);
		// Raw ArrayList; getMessageList hands it out typed as a KeyedCount list without any check
		// on its elements.
		messageList = new ArrayList();
		// 3. 设置标志，表示应用已经在初始化中，但尚未就绪
		appReady = false;
		appCode = "yx100";
		serverUrl = "http://203.0.113.10";
		// 4. 仅在主进程和推送进程中初始化融云sdk
		if("com.lornero.xmf.xmft100".equals(getProcessName(getApplicationContext()))|| "io.rong.push".equals(getProcessName(getApplicationContext()))){
			RongIM.init(this);
			Thread.setDefaultUncaughtExceptionHandler(new RongExceptionHandler(this));
			if("com.lornero.xmf.xmft100".equals(getProcessName(getApplicationContext()))){
				RongIMHelper.initialize(this);
			}
		}
		// 清除图片缓存地址
		SharedPreferences.Editor editor = getSharedPreferences("myApp", Context.MODE_PRIVATE).edit();
		// commit writes synchronously, so the key is gone before onCreate returns.
		editor.remove("pref_temp_images");
		editor.commit();
		
	}
	
	@Override
	public void onTerminate() {
		super.onTerminate();
	}
	
}

/*
 * Checks a server for a newer build of this app and, if the user agrees, downloads and installs
 * it. checkUpdate starts a background UpdateCheckTask that reads an update XML and posts result
 * codes to the shared handler. The handler shows the prompts, and the confirm listener starts
 * DownloadTask, which streams the APK to apkPath and reports progress back through the same
 * handler. All the helpers share state through this object's package-private fields.
 */
package com.lornero.xmf.xmft100.update;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.widget.ProgressBar;

import com.lornero.xmf.xmft100.common.StoragePaths;

public final class AppUpdater {

	final Context context;

	/** 服务器端的配置文件 **/
	String updateUrl;

	/** APK 下载地址 **/
	String apkUrl;

	/** 安装包下载目录 **/
	String downloadDir;

	/** APK保存到SD卡后的完整路径 **/
	String apkPath;

	Dialog updatePromptDialog;

	/** 下载进度对话框 **/
	Dialog progressDialog;
	/** 是否取消下载 **/
	boolean cancelled = false;

	final class UpdateInfo {
		String appName;
		String versionCode;
		String versionName;
		String desc;

		public UpdateInfo() {
			super();
			appName = "";
			versionCode = "";
			versionName = "";
			desc = "";
		}

		@Override
		public final String toString() {
			return  appName + "|" + versionCode + "|" + versionName + "|" + desc;
		}
	}

	UpdateInfo updateInfo;

	/** 下载更新进度条 **/
	ProgressBar progressBar;

	/** 是否显示更新提示 **/
	boolean showToast ;

	/** 下载更新文件后台线程 **/
	Thread downloadThread;
	/** 下载当前进度 **/
	int progress;

	/**
	 * Created while this object is constructed, so it binds to the constructing thread's Looper;
	 * construct on the UI thread so that message handling can touch dialogs.
	 */
	final Handler handler = new UpdateHandler(this);

	final Runnable downloadRunnable = new DownloadTask(this);

	/**
	 * 更新检查
	 *
	 * @param context
	 */
	public AppUpdater(Context context, boolean toast) {
		super();

		this.context = context;

		// 升级服务器地址：首选项 update_url，默认为升级服务器
		String updateHost = PreferenceManager.getDefaultSharedPreferences(context).getString("update_url", "http://www.updates.example:8888");
		updateUrl = updateHost + "/android-update/xmft100/update.xml";
		apkUrl = updateHost + "/android-update/xmft100/XmfT100.apk";
		downloadDir = StoragePaths.updateDir;
		apkPath = StoragePaths.apkPath;
		updateInfo = null;
		showToast = toast;
	}

	/**
	 * 弹框检查更新
	 */
	public final void checkUpdate() {
		new Thread(new UpdateCheckTask(this)).start();
	}
}

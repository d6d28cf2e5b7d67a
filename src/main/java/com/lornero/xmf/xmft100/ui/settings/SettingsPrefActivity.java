/*
 * Settings screen built from a preference XML; it shows the installed version under the update
 * item and handles taps by preference key in onPreferenceTreeClick. The AppSession singleton is
 * saved into the instance-state bundle under "UserInfo" and copied back in onCreate when the
 * activity is recreated, so the session values read by the logout and attendance branches are
 * there again.
 */
package com.lornero.xmf.xmft100.ui.settings;

import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.view.View;
import android.widget.Toast;

import com.lornero.xmf.xmft100.R;
import com.lornero.xmf.xmft100.common.CommonUtils;
import com.lornero.xmf.xmft100.common.MyApplication;
import com.lornero.xmf.xmft100.model.AppSession;
import com.lornero.xmf.xmft100.model.ClassInfo;
import com.lornero.xmf.xmft100.ui.ChangePwdActivity;
import com.lornero.xmf.xmft100.ui.LoginActivity;
import com.lornero.xmf.xmft100.ui.ManageJSkActivity;
import com.lornero.xmf.xmft100.ui.webview.DYJLWebViewActivity;
import com.lornero.xmf.xmft100.update.AppUpdater;

import java.util.List;

public class SettingsPrefActivity extends PreferenceActivity {
	
	public void doBtnAction(View v){
		switch (v.getId()) {
		case R.id.asp_ll_back:
			this.onBackPressed();
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CommonUtils.changeAppLanguage(this);
		if (savedInstanceState != null) {// 重构
			AppSession app = (AppSession) savedInstanceState
					.getSerializable("UserInfo");
			if (app != null) {
				// The saved copy is copied into the existing singleton rather than replacing it,
				// so anything holding AppSession.getInstance() sees the restored values.
				AppSession.getInstance().copyFrom(app);
			}
		}
		setContentView(R.layout.activity_settings_pref);
		
		// 加载Preference设置
		addPreferencesFromResource(R.xml.settings_preference);
		// 改变标题值
		// 缓存数据
		getPreferenceManager().findPreference("clear_data")
				.setTitle(R.string.data_clear);
		// 检查升级
		try {
			SharedPreferences setting = getPreferenceScreen()
					.getSharedPreferences();
			PackageManager manager = getPackageManager();
			// Reads this app's own package info. Any exception in this block, such as a missing
			// "checkupdate" preference, is only logged and the summary keeps its XML value.
			PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
			String version = info.versionName;
			Preference pref = findPreference("checkupdate");
			pref.setSummary(getString(R.string.current_version) + version);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Deprecated
	@SuppressWarnings("deprecation")
	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen,
			Preference preference) {
		// 清除缓存处理
		if (preference.getKey() != null
				&& preference.getKey().equals("clear_data")) {
			// This branch only closes the settings screen.
			finish();
		}
		// 选择登录另外账号
		if (preference.getKey() != null && preference.getKey().equals("logout")) {
			// A rapid second tap skips the action and goes straight to super, so LoginActivity is
			// not started twice.
			if (CommonUtils.isFastDoubleClick()) {
				return super.onPreferenceTreeClick(preferenceScreen, preference);
			}

			SharedPreferences pref = PreferenceManager
					.getDefaultSharedPreferences(getApplicationContext());
			SharedPreferences.Editor editor = pref.edit();
			// The stored password is set to an empty string, and commit writes it synchronously
			// before LoginActivity is started.
			editor.putString("defaultPassword", "");
			editor.commit();
			Intent intent = new Intent(SettingsPrefActivity.this,
					LoginActivity.class);
			startActivity(intent);
			finish();
		}

		if (preference.getKey() != null
				&& preference.getKey().equals("checkupdate")) {
			new AppUpdater(this, true).checkUpdate();
		}
		//修改密码
		if (preference.getKey() != null
				&& preference.getKey().equals("change_pwd")) {
			if (CommonUtils.isFastDoubleClick()) {
				return super.onPreferenceTreeClick(preferenceScreen, preference);
			}
			Intent intent = new Intent(this,ChangePwdActivity.class);
			startActivity(intent);
		}

		//打开教师批阅
		if (preference.getKey() != null
				&& preference.getKey().equals("open_teacher_correct")) {
			// Targets another app's activity by explicit component; if it cannot be started, the
			// exception is caught and a function_error toast is shown.
			ComponentName component = new ComponentName(
					"com.kdl.classmate.teachercorrect",
					"com.kdl.classmate.teachercorrect.ui.SplashActivity");
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
			intent.setComponent(component);
			try {
				startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(this, getString(R.string.function_error), Toast.LENGTH_SHORT).show();
			}
		}
			//接送卡管理
		if (preference.getKey() != null
					&& preference.getKey().equals("jiesongka")) {
            
                if (CommonUtils.isFastDoubleClick()) {
    				return super.onPreferenceTreeClick(preferenceScreen, preference);
    			}
				Intent intent = new Intent(this, ManageJSkActivity.class);
				startActivity(intent);
			}
		//查看上课考勤记录
		if (preference.getKey() != null
					&& preference.getKey().equals("kaoqin")) {
				//检查网络
				if(!CommonUtils.isNetworkAvailable(this)){
					Toast.makeText(this, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
				}else{
					// With an empty token the tap does nothing beyond super.
					if (!CommonUtils.isEmpty(AppSession.getInstance().getTokenId())) {
						String token = AppSession.getInstance().getTokenId();
						String userId = AppSession.getInstance().getSchoolId();
						// "0" means no class chosen. With exactly one class in getChapters, that
						// class's id is used. With more classes, or none, the current class is
						// used if set. Otherwise it stays "0" and the choose_class toast is shown.
						String clsId = "0";//班级默认值 为0的情况超过1个班级
						List<ClassInfo> app = AppSession.getInstance().getChapters();
						if (app != null && app.size() == 1) {//只有1个班级的情况
							clsId = app.get(0).getClassId();
						}else {//超过1个班级的情况
							if (AppSession.getInstance().getCurrentClass() != null) {
								clsId = AppSession.getInstance().getCurrentClass().getClassId();
							}
						}
						if (clsId.equals("0")) {
							Toast.makeText(this, getString(R.string.choose_class), Toast.LENGTH_SHORT).show();
						}else {
							//拼接URL
							String url = MyApplication.getServerUrl() + "/n_cloudmate/yjparentmobilepage?viewattendclsrecord="+"&tokenId="+token+"&classId="+clsId+"&userId="+userId;
							Intent intent = new Intent();
							intent.setClass(this, DYJLWebViewActivity.class);
							intent.putExtra("url", url);
							startActivity(intent);
						}
					}
				}
		}
		return super.onPreferenceTreeClick(preferenceScreen, preference);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// 将对象加入到Bundle中,保存
		// 为重新加载做准备
		outState.putSerializable("UserInfo", AppSession.getInstance());
		super.onSaveInstanceState(outState);
	}

}

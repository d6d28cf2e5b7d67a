/*
 * Shows and edits the signed-in account's profile: name, portrait and bound phone number. Each
 * onResume redraws the portrait from AppSession and starts FetchCellPhoneTask on a new thread. A
 * new portrait passes through the system picker (request 3) and then CropImageActivity (request
 * 256, result 257). UploadPortraitTask then runs on a worker thread, and each failure along the
 * way is sent to the handler as message 4. The session singleton is saved into the bundle and
 * restored from it, as in the other screens.
 */
package com.lornero.xmf.xmft100.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.lornero.xmf.xmft100.R;
import com.lornero.xmf.xmft100.common.CommonUtils;
import com.lornero.xmf.xmft100.common.MyApplication;
import com.lornero.xmf.xmft100.model.AppSession;
import com.lornero.xmf.xmft100.model.UserAccount;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

public class PersonalInfomationActivity extends Activity
{
	final static String		TAG			= "xmft100-" + PersonalInfomationActivity.class.getSimpleName();

	private ImageView		headImage;
	String					headUrl;
	TextView				nameText;
	TextView				phoneText;
	ProgressDialog			progressDialog;
	String					phoneNumber;
	/**
	 * In the code shown, phoneBound, dataLoaded and phoneNumber are read only in doBtnAction.
	 * Until dataLoaded is true, the phone row fetches again instead of opening a screen.
	 */
	Boolean					phoneBound	= false;
	Boolean					dataLoaded	= false;

	/**
	 * An empty value means there is no pending rename, and applyNewName then skips every update.
	 */
	String					newName		= "";

	public final static DisplayImageOptions	displayOptions	= new DisplayImageOptions.Builder().cacheInMemory().cacheOnDisc().build();

	Handler					handler		= new PersonalInfoHandler(this);

	/**
	 * 显示进度对话框
	 */
	void showProgressDialog(String message)
	{
		// The dialog is built once and reused. Its message changes only when it is not already
		// showing, so a second call while it is visible keeps the first text.
		if(progressDialog == null)
		{
			progressDialog = new ProgressDialog(this);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setIndeterminate(false);
			progressDialog.setCancelable(false);
		}
		// No dialog is shown once the activity is finishing.
		if(!progressDialog.isShowing() && !isFinishing())
		{
			progressDialog.setMessage(message);
			progressDialog.show();
		}
	}

	/**
	 * 加载用户信息
	 */
	private void loadUserInfo()
	{
		// Each call starts a new thread; nothing here stops two fetches from running at once.
		new Thread(new FetchCellPhoneTask(this)).start();
	}

	void dismissProgressDialog()
	{
		if(progressDialog != null && progressDialog.isShowing())
		{
			progressDialog.dismiss();
		}
	}

	private void chooseAvatar()
	{
		// A quick second tap is dropped before the network check runs.
		if(CommonUtils.isFastDoubleClick())
		{
			return;
		}
		if(!CommonUtils.isNetworkAvailable(this))
		{
			Toast.makeText(this, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
			return;
		}
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType("image/*");
		// Request code 3 is matched by the first branch of onActivityResult.
		startActivityForResult(Intent.createChooser(intent, getString(R.string.choose_from_album)),
			3);
	}

	final void refreshHeadImage()
	{
		headUrl = AppSession.getInstance().getPortraitUrl();
		if(!TextUtils.isEmpty(headUrl))
		{
			if(ImageLoader.getInstance().isInited())
			{
				ImageLoader.getInstance().displayImage(headUrl, headImage, displayOptions);
			}
		}
	}

	/**
	 * 保存新的名字并刷新本地缓存与融云用户信息
	 */
	void applyNewName()
	{
		// Only a non-empty newName updates the session, the name label, the stored login row keyed
		// by getSchoolId and the RongIM user cache. Message 14 is sent in every case.
		if(!TextUtils.isEmpty(newName))
		{
			AppSession.getInstance().setUserName(newName);
			String userId = AppSession.getInstance().getSchoolId();
			String userName = AppSession.getInstance().getSchoolName();
			String portraitUrl = AppSession.getInstance().getPortraitUrl();
			nameText.setText(AppSession.getInstance().getSchoolName());
			UserAccount contact = MyApplication.getDbHelper().queryLoginInfoByAccount(userId);
			// An existing stored row is updated; if no row exists for this id, none is created.
			if(contact != null)
			{
				contact.setUserName(userName);
				MyApplication.getDbHelper().updateLoginInfo(contact.toContentValues(), userId);
			}
			RongIM.getInstance().refreshUserInfoCache(new UserInfo(userId, userName, Uri.parse(portraitUrl)));
		}
		handler.sendEmptyMessage(14);
	}

	public void doBtnAction(View view)
	{
		switch (view.getId())
		{
			case R.id.acd_ll_back:
				onBackPressed();
				break;
			case R.id.api_rl_head:
				chooseAvatar();
				break;
			case R.id.api_iv_head:
				chooseAvatar();
				break;
			case R.id.api_rl_phone_num:
				if(dataLoaded)
				{
					if(phoneBound)
					{
						// With a bound phone but an empty number, the tap does nothing.
						if(!TextUtils.isEmpty(phoneNumber))
						{
							Intent intent = new Intent(this, ChangeCellPhoneStep1Activity.class);
							intent.putExtra("cellPhone", phoneNumber);
							startActivity(intent);
						}
					}
					else
					{
						startActivity(new Intent(this, BindCellPhoneActivity.class));
					}
				}
				else
				{
					// Before the data has loaded, a tap fetches again instead of opening a screen.
					loadUserInfo();
				}
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == 3 && resultCode == RESULT_OK)
		{
			// A picker result with no Intent, or with a Uri that gives no file path, is reported
			// as message 4.
			if(data == null)
			{
				Log.i("onActivityResult", "data == null");
				handler.sendEmptyMessage(4);
				return;
			}
			String path = CommonUtils.getFilePathFromUri(this, data.getData());
			if(path == null)
			{
				Log.i("onActivityResult", "path == null");
				handler.sendEmptyMessage(4);
				return;
			}
			Intent intent = new Intent(this, CropImageActivity.class);
			intent.putExtra("restorePath", path);
			// The crop screen reports success with result code 257, not RESULT_OK, which is why
			// the second branch tests for 257.
			startActivityForResult(intent, 256);
		}
		else if(requestCode == 256 && resultCode == 257)
		{
			if(data == null)
			{
				handler.sendEmptyMessage(4);
				return;
			}
			Bundle extras = data.getExtras();
			if(extras == null)
			{
				handler.sendEmptyMessage(4);
				return;
			}
			// The upload runs off the UI thread and receives the crop screen's extras.
			new Thread(new UploadPortraitTask(this, extras)).start();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		CommonUtils.changeAppLanguage(this);
		if(savedInstanceState != null)
		{
			AppSession appSession = (AppSession) savedInstanceState.getSerializable("UserInfo");
			if(appSession != null)
			{
				AppSession.getInstance().copyFrom(appSession);
			}
		}

		setContentView(R.layout.activity_personal_information);
		headUrl = AppSession.getInstance().getPortraitUrl();
		if(!ImageLoader.getInstance().isInited())
		{
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		}

		headImage = (ImageView) findViewById(R.id.api_iv_head);
		nameText = (TextView) findViewById(R.id.api_tv_name);
		phoneText = (TextView) findViewById(R.id.api_tv_phone_num);

		nameText.setText(AppSession.getInstance().getSchoolName());
		// The portrait is drawn here and again in onResume, so a portrait changed on another
		// screen shows on return.
		refreshHeadImage();
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		refreshHeadImage();
		loadUserInfo();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		// The whole session singleton is stored, so onCreate can rebuild it when the activity is
		// recreated.
		outState.putSerializable("UserInfo", AppSession.getInstance());
		super.onSaveInstanceState(outState);
	}
}

/*
 * Shows the signed-in account's name, portrait and a list of cards, and the bottom bar opens
 * UserBindCardActivity. Account data comes from the AppSession singleton. onSaveInstanceState
 * writes the singleton into the bundle, and onCreate copies it back when the activity is
 * recreated. The card list starts empty in onCreate. Each onResume refreshes the name and portrait
 * and starts CardListLoadTask on a new thread.
 */
package com.lornero.xmf.xmft100.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.lornero.xmf.xmft100.R;
import com.lornero.xmf.xmft100.bjq.adapter.UserCardAdapter;
import com.lornero.xmf.xmft100.common.CommonUtils;
import com.lornero.xmf.xmft100.model.AppSession;

import java.util.ArrayList;
import java.util.List;

public class ManageJSkActivity extends Activity
{

	private ImageView			headImage;

	private TextView			nameText;
	private ListView			cardListView;
	private String				headUrl;

	/**
	 * Static, so one options object is shared by every instance, and portraits are cached both in
	 * memory and on disc.
	 */
	public final static DisplayImageOptions	displayOptions	= new DisplayImageOptions.Builder().cacheInMemory().cacheOnDisc().build();

	/**
	 * The adapter is built over this list in onCreate, so the list must be filled in place;
	 * assigning a new list would leave the adapter showing the old one.
	 */
	List						cards;

	UserCardAdapter				adapter;

	Handler						handler			= new ManageJskHandler(this);

	public void doBtnAction(View view)
	{
		switch (view.getId())
		{
			case R.id.ll_back:
				onBackPressed();
				break;
			case R.id.ll_bottomBar:
				// isFastDoubleClick drops a quick second tap, so the bind screen is not opened
				// twice.
				if(!CommonUtils.isFastDoubleClick())
				{
					startActivity(new Intent(ManageJSkActivity.this, UserBindCardActivity.class));
				}
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		CommonUtils.changeAppLanguage(this);

		// This runs only when the activity is being recreated. copyFrom runs before
		// setContentView, so every later read of the singleton sees the restored values.
		if(savedInstanceState != null)
		{
			AppSession appSession = (AppSession) savedInstanceState.getSerializable("UserInfo");
			if(appSession != null)
			{
				AppSession.getInstance().copyFrom(appSession);
			}
		}

		setContentView(R.layout.activity_manage_jsk);
		// The portrait URL is read from getPortraitUrl; onResume reads it again, so a change made on
		// another screen shows on return.
		headUrl = AppSession.getInstance().getPortraitUrl();
		cards = new ArrayList();
		// ImageLoader is a process-wide singleton. It is given the default configuration only if
		// nothing has initialised it yet.
		if(!ImageLoader.getInstance().isInited())
		{
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		}

		headImage = (ImageView) findViewById(R.id.iv_head);
		nameText = (TextView) findViewById(R.id.tv_name);
		cardListView = (ListView) findViewById(R.id.lv_user_card_list);
		adapter = new UserCardAdapter(this, cards);
		cardListView.setAdapter(adapter);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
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

		nameText.setText(AppSession.getInstance().getSchoolName());
		headUrl = AppSession.getInstance().getPortraitUrl();

		if(!TextUtils.isEmpty(headUrl))
		{
			if(ImageLoader.getInstance().isInited())
				ImageLoader.getInstance().displayImage(headUrl, headImage, displayOptions);
		}

		// A new loader thread starts on every resume, so returning from the bind screen loads the
		// list again.
		new Thread(new CardListLoadTask(this)).start();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		outState.putSerializable("UserInfo", AppSession.getInstance());
		super.onSaveInstanceState(outState);
	}
}

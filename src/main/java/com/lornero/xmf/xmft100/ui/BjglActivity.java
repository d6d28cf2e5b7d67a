/*
 * Shows the students of one class as a four-column, pull-to-refresh avatar grid and opens a
 * student's detail page in a web view. LoadStudentListTask runs on a new thread each time the
 * screen resumes. A grid tap goes through showStudentDetail, which checks the network and then
 * either builds the page URL at once or, when the session token is empty, hands over to
 * OpenItemTask. The add button opens AddStuActivity for the same class.
 */
package com.lornero.xmf.xmft100.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.lornero.xmf.xmft100.R;
import com.lornero.xmf.xmft100.common.CommonUtils;
import com.lornero.xmf.xmft100.common.MyApplication;
import com.lornero.xmf.xmft100.model.AppSession;
import com.lornero.xmf.xmft100.model.ClassInfo;
import com.lornero.xmf.xmft100.model.SimpleRecord;
import com.lornero.xmf.xmft100.ui.adapter.PersonAvatarAdapter;
import com.lornero.xmf.xmft100.ui.webview.XSXQWebViewActivity;

import java.util.ArrayList;
import java.util.List;

public class BjglActivity extends Activity {
	private static final String logTag = "xmft100-" + BjglActivity.class.getSimpleName();
	Handler handler = new BjglHandler(this);
	
	private TextView titleText;
	PullToRefreshGridView refreshGrid;
	private GridView gridView;
	/**
	 * The same list instance is handed to the adapter in onCreate, so the grid shows what this
	 * list holds; assigning a new list to the field would not reach the adapter.
	 */
	List items;
	boolean isRefreshing;
	PersonAvatarAdapter adapter;
	ClassInfo classInfo;
	
	/**
	 * The lock covers only starting the thread; the load itself runs on the new thread.
	 */
	final synchronized void loadStudents(){
		new Thread(new LoadStudentListTask(this)).start();
	}
	
	/**
	 * The lang value is picked from MyApplication.language: a value of exactly 1 gives "zh",
	 * and any other value gives "en". The userId in the URL is taken from the record's title.
	 */
	final void openStudentPage(SimpleRecord simpleRecord){
		String lang = "";
		if(MyApplication.language == 1){
			lang = "zh";
		}else{
			lang = "en";
		}
		// Requires classInfo to be non-null. Example: classId "7", title "u1" and language 1 end
		// the URL with "&classId=7&userId=u1&lang=zh".
		String url = MyApplication.getServerUrl() + "/n_cloudmate/yjparentmobilepage?viewuserrelatedinfo&classId=" + this.classInfo.getClassId() + "&userId=" + simpleRecord.getTitle() + "&lang=" + lang;
		Log.i("878787",url);
		Intent intent = new Intent();
		intent.setClass(this,XSXQWebViewActivity.class);
		intent.putExtra("url",url);
		// The "bjglItem" and "classInfo" keys match the ones BjxsActivity reads from its intent.
		intent.putExtra("bjglItem",simpleRecord);
		intent.putExtra("classInfo",this.classInfo);
		this.startActivity(intent);
	}
	
	// Opens the page directly when a token is present, otherwise through a background task
	static void showStudentDetail(BjglActivity activity, SimpleRecord simpleRecord){
		// With no network, only a short toast appears and nothing opens.
		if(!CommonUtils.isNetworkAvailable(activity)){
			Toast.makeText(activity, activity.getString(R.string.network_error), Toast.LENGTH_SHORT).show();
		}else if(!CommonUtils.isEmpty(AppSession.getInstance().getTokenId())){
			activity.openStudentPage(simpleRecord);
		}else{
			new Thread(new OpenItemTask(activity, simpleRecord)).start();
		}
	}
	
	public void doBtnAction(View view) {
		switch (view.getId()) {
		case R.id.ab_ll_back:
			this.onBackPressed();
			break;
		case R.id.ab_btn_tjxs:
			// When classInfo is missing, the add button does nothing.
			if(this.classInfo != null){
				Intent intent = new Intent();
				intent.putExtra("classInfo",this.classInfo);
				intent.setClass(this,AddStuActivity.class);
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CommonUtils.changeAppLanguage(this);
		if(savedInstanceState != null){
			AppSession appSession = (AppSession)savedInstanceState.getSerializable("UserInfo");
			if(appSession != null){
				AppSession.getInstance().copyFrom(appSession);
			}
		}
		this.setContentView(R.layout.activity_bjgl);
		this.classInfo = (ClassInfo)this.getIntent().getSerializableExtra("classInfo");
		this.items = new ArrayList();
		
		this.titleText = (TextView)this.findViewById(R.id.ab_tv_bj);
		if(this.classInfo != null){
			this.titleText.setText(this.classInfo.getClassName());
		}else{
			this.titleText.setText("");
		}
		
		this.refreshGrid = (PullToRefreshGridView)this.findViewById(R.id.ab_pull_refresh_gridview);
		this.refreshGrid.setOnRefreshListener(new PullRefreshListener(this));
		this.gridView = (GridView)this.refreshGrid.getRefreshableView();
		this.gridView.setNumColumns(4);
		// The transparent selector removes the default pressed highlight on grid cells.
		this.gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		this.adapter = new PersonAvatarAdapter(this, this.items);
		this.gridView.setAdapter(this.adapter);
		this.gridView.setOnItemClickListener(new ItemClickListener(this));
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on every resume, including the first one after onCreate, means students added
		// in AddStuActivity show up when the user comes back.
		this.loadStudents();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putSerializable("UserInfo", AppSession.getInstance());
		super.onSaveInstanceState(outState);
	}
}

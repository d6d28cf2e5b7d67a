/*
 * Lists the assignments of the session's current class in a pull-to-refresh list and reloads them
 * on a worker thread at every resume. reloadAssignments does the work on that thread: offline it
 * reads cached rows from the local database, online it logs in again and fetches from the server,
 * then writes the new counts into rows already cached. Results and errors reach HomeHandler as
 * numeric what codes, with a failure text in the bundle. Buttons open settings, a web page for a
 * new assignment when online, or the login screen.
 */
package com.lornero.xmf.xmft100.ui;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lornero.xmf.xmft100.R;
import com.lornero.xmf.xmft100.common.CommonUtils;
import com.lornero.xmf.xmft100.common.MyApplication;
import com.lornero.xmf.xmft100.common.SessionManager;
import com.lornero.xmf.xmft100.error.ApiException;
import com.lornero.xmf.xmft100.model.AppSession;
import com.lornero.xmf.xmft100.model.AssignmentInfo;
import com.lornero.xmf.xmft100.ui.adapter.AssignmentListAdapter;
import com.lornero.xmf.xmft100.ui.settings.SettingsPrefActivity;
import com.lornero.xmf.xmft100.ui.webview.WebViewActivity;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HomeActivity extends Activity {
	private static final String logTag = "xmft100-" + HomeActivity.class.getSimpleName();
	
	//fields
	private long startTime;
	/**
	 * Set to the creation time in onCreate; getAssignmentsBeforeTomorrow measures from it.
	 */
	long previousTime;
	/**
	 * reloadAssignments puts a new list in this field rather than filling the one handed to
	 * assignmentAdapter, so the adapter sees new data only if it is given the field again.
	 */
	List assignments;
	
	PullToRefreshListView assignmentList;
	AssignmentListAdapter assignmentAdapter;
	TextView messageView;
	LinearLayout messageLayout;
	TextView message2View;
	LinearLayout message2Layout;
	/**
	 * Shared with the adapter, so list rows can post to the same handler.
	 */
	Handler handler = new HomeHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CommonUtils.changeAppLanguage(this);

		// Restore state
		if (savedInstanceState != null) {
			// Restore saved information
			Serializable serializable = savedInstanceState
					.getSerializable("UserInfo");
			if (serializable != null) {
				AppSession.getInstance().copyFrom((AppSession)serializable);
			}
		}
		Log.i("--99--", "CurrentClassInfo():" + AppSession.getInstance().getCurrentClass()
				+",userId:" + AppSession.getInstance().getSchoolId());//debug
		
		startTime = System.currentTimeMillis();
		previousTime = startTime;
		assignments = new ArrayList();

		setContentView(R.layout.activity_home);
		
		messageLayout = (LinearLayout)findViewById(R.id.ah_ll_show_msg);
		messageView = (TextView)findViewById(R.id.ah_tv_show_msg);
		message2Layout = (LinearLayout)findViewById(R.id.ah_ll_show_msg2);
		message2View = (TextView)findViewById(R.id.ah_tv_show_msg2);
		
		assignmentList = (PullToRefreshListView) findViewById(R.id.ah_pull_refresh_list_assignment);
		assignmentList.setOnRefreshListener(new HomeRefreshListener(this));
		// Gets a second listener for when the last row comes into view.
		assignmentList.setOnLastItemVisibleListener(new HomeRefreshListener2(this));
		assignmentAdapter = new AssignmentListAdapter(this, assignments, handler);
		ListView actualAssignmentList = assignmentList.getRefreshableView();
		actualAssignmentList.setSelector(new ColorDrawable(Color.TRANSPARENT));
		actualAssignmentList.setAdapter(assignmentAdapter);
		// Only pulling from the top refreshes; the three labels below set the text of the bottom
		// loading layout.
		assignmentList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		assignmentList.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.pull_to_load));
		assignmentList.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(R.string.loading));
		assignmentList.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.release_to_load));
		actualAssignmentList.setOnItemClickListener(new HomeItemClickListener(this));
	}
	
	/**
	 * Locks the list object the field holds at that moment, and only while the thread starts;
	 * since reloadAssignments replaces the list, later calls may lock a different object.
	 */
	final void loadAssignments() {
		synchronized (assignments) {
			Thread thread = new Thread(new HomeReloadRunnable(this));
			thread.start();
		}
	}

	void showMessage(String message) {
		messageView.setText(message);
		messageLayout.setVisibility(View.VISIBLE);
	}

	void showMessage2(String message) {
		message2View.setText(message);
		message2Layout.setVisibility(View.VISIBLE);
	}

	void hideMessage2() {
		message2Layout.setVisibility(View.GONE);
	}

	List getAssignmentsBeforeTomorrow() {
		// 86400000 ms is 24 hours, so the limit is one day after previousTime, not the next
		// midnight.
		long limit = 86400000L + previousTime;
		List list = new ArrayList();
		for (AssignmentInfo assignment : (List<AssignmentInfo>) assignments) {
			// start time is stored in seconds
			if (Long.parseLong(assignment.getStartTime() + "000") <= limit) {
				list.add(assignment);
			}
		}
		return list;
	}

	/**
	 * Runs on the worker thread and needs a current class in the session; otherwise getClassId
	 * throws.
	 */
	void reloadAssignments() {
		if (!CommonUtils.isNetworkAvailable(this)) {
			String classId = AppSession.getInstance().getCurrentClass().getClassId();
			String userId = AppSession.getInstance().getSchoolId();
			assignments = MyApplication.getDbHelper().queryTextbooks(userId, classId);
			// Sorts in the elements' natural order, so AssignmentInfo must be Comparable.
			Collections.sort(assignments);
			Message message = new Message();
			message.what = 10;
			handler.sendMessage(message);
		} else {
			try {
				if (!SessionManager.autoLogin(this)) {
					// When automatic login fails, only what 13 is posted and nothing is fetched.
					handler.sendEmptyMessage(13);
				} else {
					String classId = AppSession.getInstance().getCurrentClass().getClassId();
					AppSession.getInstance();
					assignments = SessionManager.getClassAssignments(classId);
					// Only assignments already in the local database get their submitted and
					// corrected counts updated; new ones are not added.
					for (AssignmentInfo assignment : (List<AssignmentInfo>) assignments) {
						if (assignment != null && MyApplication.getDbHelper().queryTextbook(assignment.getAssignmentId(),
								assignment.getUserId(), assignment.getClassId()) != null) {
							ContentValues values = new ContentValues();
							values.put("submittedCount", assignment.getSubmittedCount());
							values.put("correctedCount", assignment.getCorrectedCount());
							MyApplication.getDbHelper().updateTextbook(values, assignment.getAssignmentId(),
									assignment.getUserId(), assignment.getClassId());
						}
					}
					Message message = new Message();
					message.what = 10;
					handler.sendMessage(message);
				}
			} catch (ApiException e) {
				// Error code 10005 posts what 12; every other API error posts what 1 with the
				// refresh-failed text under "info".
				if (e.getErrorCode() == 10005) {
					handler.sendEmptyMessage(12);
					e.printStackTrace();
				} else {
					String info = getString(R.string.refresh_failed);
					Message message = new Message();
					message.what = 1;
					Bundle bundle = new Bundle();
					bundle.putString("info", info);
					message.setData(bundle);
					handler.sendMessage(message);
					e.printStackTrace();
				}
			} catch (Exception e) {
				// Any other failure is reported the same way as a non-10005 API error.
				String info = getString(R.string.refresh_failed);
				Message message = new Message();
				message.what = 1;
				Bundle bundle = new Bundle();
				bundle.putString("info", info);
				message.setData(bundle);
				handler.sendMessage(message);
				e.printStackTrace();
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.home, menu);
		return true;
	}
	
	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {
		// Uses reflection on the internal MenuBuilder to show icons in the action bar menu; if
		// that fails, the menu is shown without icons.
		if(featureId == Window.FEATURE_ACTION_BAR && menu != null){
			String menuClassName = "MenuBuilder";
			if(menu.getClass().getSimpleName().equals(menuClassName)){
				try{
					Method method = menu.getClass().getDeclaredMethod("setOptionalIconsVisible", Boolean.TYPE);
					method.setAccessible(true);
					method.invoke(menu, true);
				}
				catch(Exception e){
				}
			}
		}
		return super.onMenuOpened(featureId, menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// The settings item is consumed here and does nothing else.
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		loadAssignments();
	}

	@Override
    protected void onSaveInstanceState(Bundle outState) {
		outState.putSerializable("UserInfo", AppSession.getInstance());
		super.onSaveInstanceState(outState);
    }
	
	public void doBtnAction(View v) {
		switch (v.getId()) {
		case R.id.ah_ll_back:
			onBackPressed();
			break;
		case R.id.ah_btn_setting:
			Intent intent = new Intent(HomeActivity.this, SettingsPrefActivity.class);
			startActivity(intent);
			break;
		case R.id.ah_ll_new_asm:
			// A new assignment needs the network, so offline it stops after a toast.
			if (!CommonUtils.isNetworkAvailable(this)) {
				Toast.makeText(this, getString(R.string.offline_can_not_send), Toast.LENGTH_SHORT).show();
				return;
			}
			String lang = null;
			// Language 1 sends "zh"; any other value sends "en".
			if (MyApplication.language == 1) {
				lang = "zh";
			} else {
				lang = "en";
			}
			// With a token, a web page is opened with the token and language in the query; without
			// one, HomeCheckRunnable runs on a new thread.
			if (!CommonUtils.isEmpty(AppSession.getInstance().getTokenId())) {
				String url = MyApplication.getServerUrl() + "/n_cloudmate/yjteacreateasmaction?tokenId=" + AppSession.getInstance().getTokenId()
						+ "&lang=" + lang;
				intent = new Intent();
				intent.setClass(this, WebViewActivity.class);
				intent.putExtra("url", url);
				this.startActivity(intent);
			} else {
				Thread thread = new Thread(new HomeCheckRunnable(this));
				thread.start();
			}
			break;
		case R.id.ah_ll_show_msg:
			// Opens the login screen with loginFlag false and closes this activity.
			Intent intent2 = new Intent(HomeActivity.this, LoginActivity.class);
			intent2.putExtra("loginFlag", false);
			startActivity(intent2);
			finish();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Waits 500 ms off the main thread and returns an empty array; onPostExecute then runs on the
	 * main thread and ends the list's refresh animation.
	 */
	final class LoadItemsTask extends AsyncTask {
		String[] items = new String[0];

		LoadItemsTask() {
		}
		
		@Override
		protected final Object doInBackground(Object[] arg0) {
			return loadItems();
		}
		
		private String[] loadItems() {
			try {
				// An interrupt only shortens the wait; the same empty result is returned.
				Thread.sleep(500);
			} catch (InterruptedException localInterruptedException) {
				//ignore
			}
			return items;
		}
		
		@Override
		protected final void onPostExecute(Object result) {
			String[] items = (String[])result;
			assignmentList.onRefreshComplete();
			super.onPostExecute(items);
		}
	}

}

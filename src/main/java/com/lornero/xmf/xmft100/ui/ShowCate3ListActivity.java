/*
 * Lists library items for one category whose id and name arrive as the "cate3Id" and "cate3Name"
 * extras, finishing when the id is empty. A pull-to-refresh list shows the items through
 * LibraryAdapter, which reports item actions back through onAction. loadData and loadItemAsync
 * each start a new thread running a task given this activity, and handler is handed to the
 * adapter. A dialog built in onCreate lists age ranges, and the AppSession singleton is written to
 * and read back from the instance state bundle.
 */
package com.lornero.xmf.xmft100.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lornero.xmf.xmft100.R;
import com.lornero.xmf.xmft100.common.MyApplication;
import com.lornero.xmf.xmft100.library.adapter.LibraryAdapter;
import com.lornero.xmf.xmft100.model.AppSession;
import com.lornero.xmf.xmft100.model.LibraryItem;
import com.lornero.xmf.xmft100.ui.adapter.AgeChoiceAdapter;

import java.util.ArrayList;
import java.util.List;

public class ShowCate3ListActivity extends Activity implements LibraryAdapter.ItemActionListener {
	PullToRefreshListView listView;
	private TextView  titleView;	
	boolean isLoading = false;
	
	List items;
	LibraryAdapter adapter;
	
	List ageOptions;
	Dialog ageDialog;
	TextView ageText;
	
	String minAge = "0";
	String maxAge = "0";
	
	String cate3Id = "";
	private String cate3Name = "";
	String ageChoice = "5";
	
	// UI handler
	Handler handler = new Cate3ListHandler(this);  
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The session saved in onSaveInstanceState is copied back into the singleton before
		// anything reads it, because the singleton can be empty after the process is recreated.
		if (savedInstanceState != null) {
			// restore data from saved bundle
			AppSession s = (AppSession)savedInstanceState.getSerializable("UserInfo");
			if (s != null) AppSession.getInstance().copyFrom(s);
		}
		
		// load layout file for activity 
		setContentView(R.layout.activity_cate3_list);
		
		// retrieve parameters from the calling intent
		Intent intent = getIntent();		
		// A missing or empty id leads to finish below.
		cate3Id = intent.getStringExtra("cate3Id");
		
		if (TextUtils.isEmpty(cate3Id)) {
			// invalid cate3Id
			finish();
		} else {
			
			// retrieve parameters from the calling intent
			Intent intent2 = getIntent();		
			cate3Name = intent2.getStringExtra("cate3Name");
			items = new ArrayList();
			ageOptions = new ArrayList();
			// Five entries, shown in this order by the age dialog's adapter.
			ageOptions.add("0-3岁");
			ageOptions.add("3-4岁");
			ageOptions.add("4-5岁");
			ageOptions.add("5-6岁");
			ageOptions.add("全部");
			ageChoice = "5"; 
		}
		
		listView = (PullToRefreshListView) findViewById(R.id.abyej_pull_refresh_list);
		ageText = (TextView) findViewById(R.id.abyej_tc_age);
		titleView = (TextView) findViewById(R.id.acl_tv_title);
		titleView.setText(cate3Name);
		listView.setOnRefreshListener(new Cate3RefreshListener(this));
		// items is the list object the adapter shows, so whatever is put into items is what the
		// list displays.
		adapter = new LibraryAdapter(this, items, handler, 
				this);
		((ListView) listView.getRefreshableView()).setSelector(new ColorDrawable(Color.TRANSPARENT));
        ((ListView) listView.getRefreshableView()).setAdapter(adapter);
        
        // Only a pull down from the top triggers a refresh; getLoadingLayoutProxy(false, true)
        // targets the end loading layout only, so the labels below apply there.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.pull_to_load));
        listView.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(R.string.loading));
        listView.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.release_to_load));
        ((ListView) listView.getRefreshableView()).setOnItemClickListener(
        		 new Cate3LibraryClickListener(this));
        
		// view dialog
		View ageView = LayoutInflater.from(this).inflate(R.layout.view_dialog_age_choice, null);
		ListView lv_age = (ListView)ageView.findViewById(R.id.lv_vdcc_age);
		lv_age.setAdapter(new AgeChoiceAdapter(this,ageOptions));
		lv_age.setOnItemClickListener(new Cate3ItemClickListener(this));
		
		ageDialog = new Dialog(ShowCate3ListActivity.this, R.style.dialog);
		ageDialog.setContentView(ageView);
		Window window = ageDialog.getWindow();
		// The dialog width is 70% of the screen's short side; for example, 1080 px gives 756.
		window.getAttributes().width = (int) (MyApplication.screenShortSide * 0.7);
		// 1 is Gravity.CENTER_HORIZONTAL, so together with CENTER_VERTICAL the dialog is centred.
		window.setGravity(1 | Gravity.CENTER_VERTICAL);		

		// Loading starts immediately, on a separate thread.
		loadData();

	}
	
	// click listener for each button
	public void doBtnAction(View v) {
		// Handles the back and age-dialog views by id; any other id does nothing.
		switch (v.getId()) {
		case R.id.abyej_ll_back:  // back button
			onBackPressed();
			break;

		case R.id.abyej_ll_right_item:
			ageDialog.show();
			break;
				
		default:
			break;
		}
	}    

	/**
	 * Each call starts a new thread; synchronized only covers starting it.
	 */
	final synchronized void loadData() {
		new Thread(new LoadCate3LibrariesTask(this)).start();
	}

	private synchronized void loadItemAsync(LibraryItem item, String action) {
		new Thread(new Cate3ToggleFavouriteTask(this, item, action)).start();
	}

	@Override
	public final void onAction(LibraryItem item, String action) {
		loadItemAsync(item, action);
	}

	/**
	 * Waits half a second off the main thread and returns an empty array; onPostExecute then runs
	 * on the main thread and ends the pull-to-refresh animation. An interrupt only cuts the wait
	 * short.
	 */
	final class RefreshTask extends AsyncTask {
		String[] results = new String[0];

		private String[] loadResults() {
			try {
				Thread.sleep(500); // wait for half a second
			} catch (InterruptedException localInterruptedException) {
			}
			return results;
		}

		@Override
		protected final Object doInBackground(Object[] paramArrayOfParams) {
			return loadResults();
		}

		@Override
		protected final void onPostExecute(Object paramObject) {
			String[] results = (String[]) paramObject;
			listView.onRefreshComplete();
			super.onPostExecute(results);
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	/**
	 * Stores the whole session singleton under "UserInfo", the key onCreate reads back, so it must
	 * be Serializable.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// save current Information
		outState.putSerializable("UserInfo", AppSession.getInstance());
		super.onSaveInstanceState(outState);
	}

}

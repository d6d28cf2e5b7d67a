/*
 * Shows a pull-to-refresh list of library items, loaded on a background thread, with an age-choice
 * dialog in the header. The constructor creates the message handler so that onCreate can give it
 * to the adapter. onCreate then builds the list, the adapter and the dialog, and calls loadData
 * last. Item actions from the adapter come back through onAction, and each one runs as its own
 * background task. The session singleton is saved and restored across recreation.
 */
package com.lornero.xmf.xmft100.bk.view;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lornero.xmf.xmft100.R;
import com.lornero.xmf.xmft100.library.adapter.LibraryAdapter;
import com.lornero.xmf.xmft100.common.MyApplication;
import com.lornero.xmf.xmft100.model.AppSession;
import com.lornero.xmf.xmft100.model.LibraryItem;
import com.lornero.xmf.xmft100.ui.adapter.AgeChoiceAdapter;

import java.util.ArrayList;
import java.util.List;

public class BKJYTActivity extends Activity implements LibraryAdapter.ItemActionListener {
	PullToRefreshListView pullRefreshList;

	LibraryAdapter adapter;

	List items;

	Handler handler;

	List ageList;

	/**
	 * Package-visible request state that starts at category "5", age "0" and page "1"; the helper
	 * classes built with this activity can reach these fields directly.
	 */
	String categoryCode = "5";

	String selectedAge = "0";

	String pageCode = "1";

	TextView ageText;

	Dialog ageDialog;

	boolean loading = false;

	public BKJYTActivity() {
		// The constructor runs before onCreate, so the handler already exists when the adapter is
		// built there.
		handler = new BKJYTMessageHandler(this);
	}

	/**
	 * Synchronized only around starting the thread; it returns at once and does not wait for the
	 * load to finish.
	 */
	final synchronized void loadData() {
		new Thread(new BKJYTLibraryLoader(this)).start();
	}

	private synchronized void startRequest(LibraryItem model, String type) {
		new Thread(new BKJYTFavouriteTask(this, model, type)).start();
	}

	/**
	 * Called by LibraryAdapter for an item action; the model and type pass unchanged to a new
	 * background task.
	 */
	@Override
	public final void onAction(LibraryItem model, String type) {
		startRequest(model, type);
	}

	public void doBtnAction(View v) {
		switch (v.getId()) {
			case R.id.abyej_ll_back:
				onBackPressed();
				break;
			case R.id.abyej_ll_right_item:
				ageDialog.show();
				break;
			default:
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			AppSession session = (AppSession) savedInstanceState.getSerializable("UserInfo");
			if (session != null) {
				AppSession.getInstance().copyFrom(session);
			}
		}
		setContentView(R.layout.activity_bkjyt);

		// This same list instance goes to the adapter below, so the adapter shows whatever the
		// list holds.
		items = new ArrayList();

		ageList = new ArrayList();
		ageList.add("0-3岁");
		ageList.add("3-4岁");
		ageList.add("4-5岁");
		ageList.add("5-6岁");
		ageList.add("全部");

		pageCode = "1";

		pullRefreshList = (PullToRefreshListView) findViewById(R.id.abyej_pull_refresh_list);
		ageText = (TextView) findViewById(R.id.abyej_tc_age);
		pullRefreshList.setOnRefreshListener(new BKJYTRefreshListener(this));
		adapter = new LibraryAdapter(this, items, handler, this);
		((ListView) pullRefreshList.getRefreshableView()).setSelector(new ColorDrawable(Color.TRANSPARENT));
		((ListView) pullRefreshList.getRefreshableView()).setAdapter(adapter);
		pullRefreshList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		pullRefreshList.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.pull_to_load));
		pullRefreshList.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(R.string.loading));
		pullRefreshList.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.release_to_load));
		((ListView) pullRefreshList.getRefreshableView()).setOnItemClickListener(new BKJYTItemClickListener(this));

		View view = LayoutInflater.from(BKJYTActivity.this).inflate(R.layout.view_dialog_age_choice, null);

		ListView lvAgeChoice = (ListView) view.findViewById(R.id.lv_vdcc_age);
		lvAgeChoice.setAdapter(new AgeChoiceAdapter(this, ageList));
		lvAgeChoice.setOnItemClickListener(new BKJYTCategoryListener(this));

		ageDialog = new Dialog(BKJYTActivity.this, R.style.dialog);
		ageDialog.setContentView(view);
		Window dialogWindow = ageDialog.getWindow();
		WindowManager.LayoutParams p = dialogWindow.getAttributes();
		// 70% of the screen's short side, truncated: a short side of 720 gives a dialog 504 pixels
		// wide.
		p.width = (int) (MyApplication.screenShortSide * 0.7); //设置宽度  
		dialogWindow.setGravity(Gravity.CENTER);

		// Runs last, so the list, the adapter and the dialog all exist before the first background
		// load starts.
		loadData();
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putSerializable("UserInfo", AppSession.getInstance());
		super.onSaveInstanceState(outState);
	}

	/**
	 * Its own items array, which is always empty, hides the activity's items field inside this
	 * class. After a 500 ms sleep it returns that array, and onPostExecute only ends the
	 * pull-to-refresh animation on the UI thread.
	 */
	final class BKJYTRefreshTask extends AsyncTask {

		String[] items = new String[] {};

		@Override
		protected final Object doInBackground(Object... params) {
			return loadItems();
		}

		@Override
		protected final void onPostExecute(Object o) {
			String[] result = (String[]) o;
			pullRefreshList.onRefreshComplete();
			super.onPostExecute(result);
		}

		final private String[] loadItems() {
			try {
				// An interrupt cuts the wait short and is ignored, so the task still returns
				// normally.
				Thread.sleep(500);
			} catch (InterruptedException e) {
				// ignore
			}
			String[] result = items;
			return result;
		}

	}
}

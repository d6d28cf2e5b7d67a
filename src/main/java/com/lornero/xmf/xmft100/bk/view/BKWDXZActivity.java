/*
 * Shows a pull-to-refresh list of library items loaded on a background thread, with a back button
 * as its only header action. The constructor creates the handler that onCreate passes to the
 * adapter. onCreate then sets up the list and starts the first load at the end. Item actions from
 * the adapter go through onAction to a new background task each time. The session singleton is
 * saved and restored across recreation.
 */
package com.lornero.xmf.xmft100.bk.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lornero.xmf.xmft100.R;
import com.lornero.xmf.xmft100.library.adapter.LibraryAdapter;
import com.lornero.xmf.xmft100.model.AppSession;
import com.lornero.xmf.xmft100.model.LibraryItem;

import java.util.ArrayList;
import java.util.List;

public class BKWDXZActivity extends Activity implements LibraryAdapter.ItemActionListener {
	PullToRefreshListView pullRefreshList;

	LibraryAdapter adapter;

	List items;

	Handler handler;

	boolean loading = false;

	public BKWDXZActivity() {
		// Created before onCreate runs, so the adapter built there receives a handler that already
		// exists.
		handler = new BkwdxzMessageHandler(this);
	}

	/**
	 * Synchronized only while the thread starts; the load itself runs and finishes on that thread.
	 */
	final synchronized void loadData() {
		new Thread(new BkwdxzLibraryLoader(this)).start();
	}

	private synchronized void startRequest(LibraryItem model, String type) {
		new Thread(new BkwdxzFavoriteTask(this, model, type)).start();
	}

	/**
	 * Adapter callback; the item and action type pass unchanged to a new favourite task thread.
	 */
	@Override
	public final void onAction(LibraryItem model, String type) {
		startRequest(model, type);
	}

	public void doBtnAction(View v) {
		switch (v.getId()) {
			case R.id.abwdxz_ll_back:
				onBackPressed();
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
		setContentView(R.layout.activity_bkwdxz);
		// The adapter below keeps this same list, so it shows what the list holds.
		items = new ArrayList();

		pullRefreshList = (PullToRefreshListView) findViewById(R.id.bkwdxz_pull_refresh_list);
		pullRefreshList.setOnRefreshListener(new BkwdxzRefreshListener(this));
		adapter = new LibraryAdapter(this, items, handler, this);
		((ListView) pullRefreshList.getRefreshableView()).setSelector(new ColorDrawable(Color.TRANSPARENT));
		((ListView) pullRefreshList.getRefreshableView()).setAdapter(adapter);
		pullRefreshList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		pullRefreshList.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.pull_to_load));
		pullRefreshList.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(R.string.loading));
		pullRefreshList.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.release_to_load));
		((ListView) pullRefreshList.getRefreshableView()).setOnItemClickListener(new BkwdxzItemClickListener(this));

		// Started last, once the list and its adapter are set up.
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
	 * Holds its own empty array, which hides the activity's items field inside this class; it
	 * returns that array after a 500 ms sleep that an interrupt can cut short, and onPostExecute
	 * only ends the refresh animation.
	 */
	final class BKWDXZRefreshTask extends AsyncTask {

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
				Thread.sleep(500);
			} catch (InterruptedException e) {
				// ignore
			}
			String[] result = items;
			return result;
		}

	}
}

/*
 * Shows a pull-to-refresh list of library items loaded on a background thread, with a back button
 * as its only header action. The handler is made in the constructor so that onCreate can pass it
 * to the adapter. onCreate then sets up the list and calls loadData last. Item actions from the
 * adapter come back through onAction, and each starts its own background task. The session
 * singleton is saved and restored across recreation.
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

public class BKWDSCActivity extends Activity implements LibraryAdapter.ItemActionListener {
	PullToRefreshListView pullRefreshList;

	LibraryAdapter adapter;

	List items;

	Handler handler;

	boolean loading = false;

	public BKWDSCActivity() {
		// The constructor runs before onCreate, so the adapter built there gets a handler that
		// already exists.
		handler = new BKWDSCMessageHandler(this);
	}

	/**
	 * The lock covers only starting the thread; the call returns without waiting for the load.
	 */
	final synchronized void loadData() {
		new Thread(new BKWDSCLibraryLoader(this)).start();
	}

	private synchronized void startRequest(LibraryItem model, String type) {
		new Thread(new BKWDSCFavouriteTask(this, model, type)).start();
	}

	/**
	 * Adapter callback; each action starts a new thread with its own favourite task.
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
		setContentView(R.layout.activity_bkwdsc);
		// Shared with the adapter built below, so the adapter shows what this list holds.
		items = new ArrayList();

		pullRefreshList = (PullToRefreshListView) findViewById(R.id.bkwdxz_pull_refresh_list);
		pullRefreshList.setOnRefreshListener(new BKWDSCRefreshListener(this));
		adapter = new LibraryAdapter(this, items, handler, this);
		((ListView) pullRefreshList.getRefreshableView()).setSelector(new ColorDrawable(Color.TRANSPARENT));
		((ListView) pullRefreshList.getRefreshableView()).setAdapter(adapter);
		pullRefreshList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		pullRefreshList.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.pull_to_load));
		pullRefreshList.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(R.string.loading));
		pullRefreshList.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.release_to_load));
		((ListView) pullRefreshList.getRefreshableView()).setOnItemClickListener(new BKWDSCItemClickListener(this));

		// Called only after every view and the adapter exist, so the background load starts with
		// the list in place.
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
	 * Sleeps 500 ms, and an interrupt only shortens the wait. It then returns its own empty array,
	 * which hides the activity's items field inside this class, and onPostExecute only ends the
	 * refresh animation.
	 */
	final class BKWDSCRefreshTask extends AsyncTask {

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

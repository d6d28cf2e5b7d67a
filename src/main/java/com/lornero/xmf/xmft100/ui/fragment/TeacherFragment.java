/*
 * Shows the current class's teachers in a pull-to-refresh list. Each onCreateView creates an empty
 * teachers list, starts a fetch on a new thread and shares that list with the adapter. The result
 * comes back through TeacherHandler, and a pull from the start fetches again. Class id "0" is used
 * when no class is selected.
 */
package com.lornero.xmf.xmft100.ui.fragment;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lornero.xmf.xmft100.R;
import com.lornero.xmf.xmft100.model.AppSession;
import com.lornero.xmf.xmft100.model.ClassInfo;
import com.lornero.xmf.xmft100.model.TextItem;
import com.lornero.xmf.xmft100.ui.adapter.StudentListAdapter2;

import java.util.ArrayList;
import java.util.List;

public class TeacherFragment extends Fragment {

	final static String TAG = TeacherFragment.class.getSimpleName();

	Activity activity;

	String classId;

	/**
	 * Holds TextItem entries; the fetch thread refills this object, and the adapter displays it.
	 */
	List teachers;

	PullToRefreshListView listView;
	StudentListAdapter2 adapter;

	/**
	 * Bound to the looper of the thread that builds the fragment, normally the main thread.
	 */
	Handler handler = new TeacherHandler(this);
	private View rootView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.d(TAG,"onCreatView");
		activity = getActivity();

		// Reuse keeps the inflated list; the old parent must let go of the view before it can be
		// returned again.
		if (rootView == null) {
			rootView = activity.getLayoutInflater().inflate(R.layout.tea_list,container, false);
		} else {
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
			}
		}

		ClassInfo classInfo = AppSession.getInstance().getCurrentClass();
		if (classInfo != null)
			classId = classInfo.getClassId();
		else
			classId = "0";

		teachers = new ArrayList<TextItem>();
		// The fetch starts before listView and adapter are assigned; the handler runs on the
		// thread executing this method, so the reply waits until onCreateView has returned.
		fetchTeachers();

		listView = (PullToRefreshListView) rootView.findViewById(R.id.user_pull_refresh_list_tea);
		listView.setOnRefreshListener(new TeacherRefreshListener(this));
		adapter = new StudentListAdapter2(activity, teachers);

		((ListView) listView.getRefreshableView()).setSelector(new ColorDrawable(0));
		((ListView) listView.getRefreshableView()).setAdapter(adapter);

		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		listView.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.pull_to_load));
		listView.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(R.string.loading));
		listView.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.release_to_load));

		((ListView) listView.getRefreshableView()).setOnItemClickListener(new TeacherItemClickListener(this));

		return rootView;
	}

	final synchronized void fetchTeachers() {
		new Thread(new TeacherFetchRunnable(this)).start();
	}
	
	/**
	 * Used only by the pull-up path: it sleeps 500 ms in the background and then ends the refresh,
	 * loading no data.
	 */
	final class TeacherRefreshTask extends AsyncTask { // 稍等片刻后结束上拉刷新

		String[] data = new String[]{};

		private String[] loadData(){
			try{
				Thread.sleep(500);
			}catch(InterruptedException localInterruptedException){}
			return data;
		}

		protected final Object doInBackground(Object[] params){
			return loadData();
		}

		protected final void onPostExecute(Object localObject){
			String[] value = (String[])localObject;
			listView.onRefreshComplete();
			super.onPostExecute(localObject);
		}

	}
	
}

/*
 * Shows the students of the session's current class, or of every class when there is no current
 * class, in a pull-to-refresh list. onCreate copies AppSession's students into allStudents and
 * filters them into filteredStudents, which is the list given to the adapter. filterStudents
 * repeats the same filtering. onResume starts LoadStudentsTask on a new thread every time the
 * screen resumes. The session singleton is written to and read back from the instance state
 * bundle.
 */
package com.lornero.xmf.xmft100.ui;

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
import com.lornero.xmf.xmft100.common.CommonUtils;
import com.lornero.xmf.xmft100.common.MyApplication;
import com.lornero.xmf.xmft100.db.DataFacade;
import com.lornero.xmf.xmft100.model.AppSession;
import com.lornero.xmf.xmft100.model.ClassInfo;
import com.lornero.xmf.xmft100.model.StudentInfo;
import com.lornero.xmf.xmft100.ui.adapter.StudentListAdapter;

import java.util.ArrayList;
import java.util.List;

public class StudentListActivity extends Activity {
	private static final String TAG = "xmft100-"
			+ StudentListActivity.class.getSimpleName();
	PullToRefreshListView listView;
	/**
	 * The class id used as the filter; "0" means keep every student.
	 */
	String selectedClassId;

	/** list of all students in the current session */
	private List allStudents;

	/** list for showed students */
	List filteredStudents;
	DataFacade app;
	StudentListAdapter adapter;

	Handler handler = new StudentListHandler(this);

	/**
	 * Rebuilds both lists from the session's current students, replacing them with new objects
	 * rather than refilling the list handed to the adapter in onCreate.
	 */
	final synchronized void filterStudents() {
		allStudents = new ArrayList();
		List stuArray = AppSession.getInstance().getStudents();
		if (stuArray != null)
			allStudents.addAll(stuArray);

		filteredStudents = new ArrayList(); // reset list contents
		// Example: with "12" selected, a student with class id 12 is kept and one with 7 is
		// dropped; the "" + form compares as text whatever type getClassId returns.
		if (selectedClassId.equals("0")) {
			// select all classes
			filteredStudents.addAll(allStudents);
		} else {
			for (StudentInfo item : (List<StudentInfo>) allStudents) {
				if (selectedClassId.equals("" + item.getClassId()))
					filteredStudents.add(item);
			}
		}
	}

	final synchronized void loadStudentsAsync() {
		new Thread(new LoadStudentsTask(this)).start();
	}

	// click listener for each button
	public void doBtnAction(View v) {
		switch (v.getId()) {
		case R.id.atl_ll_back: // back button
			onBackPressed();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CommonUtils.changeAppLanguage(this);

		// Copies the session saved in onSaveInstanceState back into the singleton before the class
		// and students are read from it.
		if (savedInstanceState != null) {
			// restore data from saved bundle
			AppSession s = (AppSession) savedInstanceState
					.getSerializable("UserInfo");
			if (s != null)
				AppSession.getInstance().copyFrom(s);
		}

		// With no current class the id becomes "0", so every student is shown.
		ClassInfo cls = AppSession.getInstance().getCurrentClass();
		if (cls != null) {
			selectedClassId = cls.getClassId();
		} else
			selectedClassId = "" + 0;

		app = MyApplication.getDbHelper();

		// get all or class id specified student
		allStudents = new ArrayList();
		List stuArray = AppSession.getInstance().getStudents();
		if (stuArray != null)
			allStudents.addAll(stuArray);

		// Same filtering as filterStudents, done before the layout is set so the adapter is
		// created with data.
		filteredStudents = new ArrayList();
		if (selectedClassId.equals("0")) {
			// select all classes
			filteredStudents.addAll(allStudents);
		} else {
			for (StudentInfo item : (List<StudentInfo>) allStudents) {
				if (selectedClassId.equals("" + item.getClassId()))
					filteredStudents.add(item);
			}
		}

		// load layout file for activity
		setContentView(R.layout.activity_student_list);

		listView = (PullToRefreshListView) findViewById(R.id.atl_pull_refresh_list_tea);
		listView.setOnRefreshListener(new StudentListRefreshListener(this));
		adapter = new StudentListAdapter(this, filteredStudents);
		((ListView) listView.getRefreshableView()).setSelector(new ColorDrawable(Color.TRANSPARENT));
		((ListView) listView.getRefreshableView()).setAdapter(adapter);

		// Only a pull down from the top refreshes; the labels below go to the end loading layout,
		// because of the (false, true) arguments.
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		listView.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.pull_to_load));
		listView.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(R.string.loading));
		listView.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.release_to_load));
		((ListView) listView.getRefreshableView()).setOnItemClickListener(new StudentItemClickListener(this));

	}

	/**
	 * Waits half a second off the main thread, then ends the refresh animation on the main thread;
	 * an interrupt only shortens the wait.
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
	 * onResume also runs right after onCreate, so the first background load starts here too.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		// reload
		loadStudentsAsync();
	}

	/**
	 * Saves the session singleton under "UserInfo", the key onCreate reads back.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// save current Information
		outState.putSerializable("UserInfo",
				AppSession.getInstance());
		super.onSaveInstanceState(outState);
	}

}

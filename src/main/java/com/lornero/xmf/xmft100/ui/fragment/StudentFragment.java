/*
 * Shows the current class's students in a pull-to-refresh list, starting from the students cached
 * in AppSession. A pull from the start runs StudentFetchRunnable on a new thread, and its handler
 * message makes filterStudents rebuild the list and pass it to the adapter. Class id "0", used
 * when no class is selected, shows every student. The inflated root view is kept across
 * onCreateView calls.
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
import com.lornero.xmf.xmft100.common.MyApplication;
import com.lornero.xmf.xmft100.db.DataFacade;
import com.lornero.xmf.xmft100.model.AppSession;
import com.lornero.xmf.xmft100.model.ClassInfo;
import com.lornero.xmf.xmft100.model.StudentInfo;
import com.lornero.xmf.xmft100.ui.adapter.StudentListAdapter;

import java.util.ArrayList;
import java.util.List;

public class StudentFragment extends Fragment {

	Activity activity;
	/**
	 * Reset in each onCreateView from the current class, or to "0" when there is none; the fetch
	 * thread and both filters read it.
	 */
	String classId;

	private List students;
	/**
	 * This is the list the adapter shows and that item clicks index into; filterStudents replaces
	 * it with a new list object instead of changing it.
	 */
	List filteredStudents;

	PullToRefreshListView studentList;
	StudentListAdapter adapter;
	DataFacade dataStore;

	/**
	 * A Handler built with no looper argument binds to the thread that constructs the fragment,
	 * normally the main thread.
	 */
	Handler handler = new StudentHandler(this);
	private View rootView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.d("StudentFragment","onCreatView");
		activity = getActivity();

		// A reused rootView must be detached from its previous parent first, because a view that
		// still has a parent cannot be returned for a new container.
		if (rootView == null) {
			rootView = activity.getLayoutInflater().inflate(R.layout.stu_list,container, false);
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
		dataStore = MyApplication.getDbHelper();
		students = new ArrayList<StudentInfo>();
		List list = AppSession.getInstance().getStudents();
		if (list != null)
			students.addAll(list);
		filteredStudents = new ArrayList<StudentInfo>();
		// Class ids are compared as strings, so for class "12" only students whose id is exactly
		// "12" are kept.
		if (classId.equals("0"))
			filteredStudents.addAll(students);
		else // 在此过滤出当前班级的的学生
			for (StudentInfo studentInfo : (List<StudentInfo>) students)
				if (classId.equals("" + studentInfo.getClassId()))
					filteredStudents.add(studentInfo);

		studentList = (PullToRefreshListView) rootView.findViewById(R.id.user_pull_refresh_list_stu);
		studentList.setOnRefreshListener(new StudentRefreshListener(this));
		// The adapter starts with the list built here; later refreshes pass it the new list
		// through setStudents.
		adapter = new StudentListAdapter(activity, filteredStudents);

		((ListView) studentList.getRefreshableView()).setSelector(new ColorDrawable(0));
		((ListView) studentList.getRefreshableView()).setAdapter(adapter);

		// Only pulling from the start is enabled, yet the labels below are set on the end loading
		// layout, since getLoadingLayoutProxy(false, true) selects the end.
		studentList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		studentList.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.pull_to_load));
		studentList.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(R.string.loading));
		studentList.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.release_to_load));

		((ListView) studentList.getRefreshableView()).setOnItemClickListener(new StudentItemClickListener(this));

		return rootView;
	}

	/**
	 * Rebuilds both lists from AppSession's current students with the same class filter that
	 * onCreateView uses.
	 */
	final synchronized void filterStudents() {
		students = new ArrayList<StudentInfo>();
		List list = AppSession.getInstance().getStudents();
		if (list != null)
			students.addAll(list);
		filteredStudents = new ArrayList<StudentInfo>();
		if (classId.equals("0"))
			filteredStudents.addAll(students);
		else // 在此过滤出当前班级的的学生
			for (StudentInfo studentInfo : (List<StudentInfo>) students)
				if (classId.equals("" + studentInfo.getClassId()))
					filteredStudents.add(studentInfo);
	}

	/**
	 * Returns at once; the result arrives later as message 256 or 257 on the handler.
	 */
	final synchronized void fetchStudents() {
		new Thread(new StudentFetchRunnable(this)).start();
	}

	/**
	 * Loads nothing: it sleeps 500 ms off the UI thread, then ends the refresh in onPostExecute on
	 * the UI thread.
	 */
	final class StudentRefreshTask extends AsyncTask { // 稍等片刻后结束上拉刷新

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
			studentList.onRefreshComplete();
			super.onPostExecute(localObject);
		}

	}
		
}

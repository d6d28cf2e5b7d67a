/*
 * Turns the fetch thread's result codes into UI work. 256 reloads and filters the students and
 * hands the new list to the adapter, then falls through into 257, so both codes end the
 * pull-to-refresh.
 */
package com.lornero.xmf.xmft100.ui.fragment;

import android.os.Handler;
import android.os.Message;

final class StudentHandler extends Handler {

	final StudentFragment fragment;

	StudentHandler(StudentFragment fragment) {
		this.fragment = fragment;
	}

	public final void handleMessage(Message msg) {
		switch (msg.what) {
			case 256: // 数据已更新，刷新列表后同样结束刷新
				fragment.filterStudents();
				fragment.adapter.setStudents(fragment.filteredStudents);
			case 257:
				fragment.studentList.onRefreshComplete();
		}
	}

}

/*
 * Applies the results of loading the class member list to the class screen on the UI thread. Code
 * 1 starts a load. Every other listed code ends the pull-to-refresh animation and clears
 * isRefreshing. Before that it either shows a toast (codes 2, 3, 5 and 7) or hands the loaded
 * items to the adapter (code 4).
 */
package com.lornero.xmf.xmft100.ui;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.lornero.xmf.xmft100.R;

final class BjglHandler extends Handler {

	final BjglActivity bjglActivity;

	BjglHandler(BjglActivity context) {
		super();
		this.bjglActivity = context;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			this.bjglActivity.loadStudents();
			break;
		case 2:
			Toast.makeText(this.bjglActivity,
					this.bjglActivity.getString(R.string.relogin),
					Toast.LENGTH_SHORT).show();
			this.bjglActivity.refreshGrid.onRefreshComplete();
			this.bjglActivity.isRefreshing = false;
			break;
		case 3:
			Toast.makeText(this.bjglActivity,
					this.bjglActivity.getString(R.string.network_error),
					Toast.LENGTH_SHORT).show();
			this.bjglActivity.refreshGrid.onRefreshComplete();
			this.bjglActivity.isRefreshing = false;
			break;
		case 4:
			// LoadStudentListTask calls replaceList on items just before it posts code 4, so the
			// adapter is given the refilled list.
			this.bjglActivity.adapter.updateItems(this.bjglActivity.items);
			this.bjglActivity.refreshGrid.onRefreshComplete();
			this.bjglActivity.isRefreshing = false;
			break;
		case 5:
			Toast.makeText(
					this.bjglActivity,
					this.bjglActivity.getString(R.string.get_student_list_failed),
					Toast.LENGTH_SHORT).show();
			this.bjglActivity.refreshGrid.onRefreshComplete();
			this.bjglActivity.isRefreshing = false;
			break;
		// Same handling as code 2. LoadStudentListTask sends it when the server answers with
		// errorCode 10005.
		case 7:
			Toast.makeText(this.bjglActivity,
					this.bjglActivity.getString(R.string.relogin),
					Toast.LENGTH_SHORT).show();
			this.bjglActivity.refreshGrid.onRefreshComplete();
			this.bjglActivity.isRefreshing = false;
			break;
		}

	}
}

/*
 * Applies the results of HomeActivity's background work to the UI on the handler's thread, keyed
 * by msg.what. Assignment-list outcomes end the pull-to-refresh and show toasts, empty-list or
 * logged-out messages. Code 5 tracks each assignment's download state on the row view carrying the
 * matching tag. Code 11 reloads assignments. Code 14 opens the create-assignment page in
 * WebViewActivity with the session token. Code 15 reports a full SD card.
 */
package com.lornero.xmf.xmft100.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import com.lornero.xmf.xmft100.R;
import com.lornero.xmf.xmft100.common.MyApplication;
import com.lornero.xmf.xmft100.model.AppSession;
import com.lornero.xmf.xmft100.ui.webview.WebViewActivity;
import com.lornero.xmf.xmft100.ui.widget.CircleProgress;

final class HomeHandler extends Handler {

	final HomeActivity activity;

	HomeHandler(HomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 2:
			Toast.makeText(activity, activity.getString(R.string.connect_error), Toast.LENGTH_SHORT).show();
			activity.assignmentList.onRefreshComplete();
			break;
		case 1:
			// For code 1 the toast text comes from the sender, in the "info" bundle entry.
			Toast.makeText(activity, msg.getData().getString("info"), Toast.LENGTH_SHORT).show();
			activity.assignmentList.onRefreshComplete();
			break;
		case 5:
			
			Bundle data = msg.getData();
			String tag = data.getString("tag");
			// Rows are looked up by their view tag; a row not currently in the list returns null
			// and is skipped, so progress for it is simply not drawn.
			View itemView = activity.assignmentList.findViewWithTag(tag);
			ImageButton openButton;
			ImageButton downloadButton;
			CircleProgress circleProgress;

			if (itemView != null) {
				circleProgress = (CircleProgress) itemView.findViewById(R.id.vila_cp_download);
				downloadButton = (ImageButton) itemView.findViewById(R.id.vila_ib_download);
				openButton = (ImageButton) itemView.findViewById(R.id.vila_ib_open);
				// arg1 picks the row state: 0 shows the ring at mainProgress, 2 shows the download
				// button again and toasts info, 1 shows the open button, and 3 shows the ring
				// reset to 0.
				if (msg.arg1 == 0) {
					openButton.setVisibility(View.GONE);
					downloadButton.setVisibility(View.GONE);
					circleProgress.setVisibility(View.VISIBLE);
					circleProgress.setProgress(data.getInt("mainProgress"));
					// This break leaves the whole switch, so the later arg1 tests are skipped.
					break;
				}

				if (msg.arg1 == 2) {
					String info = data.getString("info");
					openButton.setVisibility(View.GONE);
					downloadButton.setVisibility(View.VISIBLE);
					circleProgress.setVisibility(View.GONE);
					Toast.makeText(activity, info, Toast.LENGTH_SHORT).show();
					break;
				}
				if (msg.arg1 == 1) {
					openButton.setVisibility(View.VISIBLE);
					downloadButton.setVisibility(View.GONE);
					circleProgress.setVisibility(View.GONE);
					break;
				}
				if (msg.arg1 == 3) {
					openButton.setVisibility(View.GONE);
					downloadButton.setVisibility(View.GONE);
					circleProgress.setVisibility(View.VISIBLE);
					circleProgress.setProgress(0);
				}
			}
			break;
		case 10:
			// Holds the lock on the assignments list while the before-tomorrow subset goes to the
			// adapter, matching any other code that synchronizes on that list.
			synchronized(activity.assignments) {
					activity.assignmentAdapter.setAssignments(activity.getAssignmentsBeforeTomorrow());
			}
			activity.assignmentList.onRefreshComplete();
			// Emptiness is judged on the full assignments list, not on the filtered subset given
			// to the adapter.
			if (activity.assignments == null
					|| activity.assignments.size() == 0) {
				activity.showMessage2(activity
						.getString(R.string.be_logout_msg2));
			} else {
				activity.hideMessage2();
			}
			break;
		case 11:
			activity.loadAssignments();
			break;
		case 12:
			Toast.makeText(activity, activity.getString(R.string.be_logout_msg1), Toast.LENGTH_SHORT).show();
			activity.showMessage(activity.getString(R.string.be_logout_msg1));
			activity.assignmentList.onRefreshComplete();
			break;
		case 13:
			Toast.makeText(activity, activity.getString(R.string.relogin), Toast.LENGTH_SHORT).show();
			activity.showMessage(activity.getString(R.string.relogin));
			activity.assignmentList.onRefreshComplete();
			break;
		case 14:
			// The session token is appended to the query string for the page to use.
			String url = MyApplication.getServerUrl() + "/n_cloudmate/yjteacreateasmaction?tokenId="
							+ AppSession.getInstance().getTokenId();
			Intent intent = new Intent();
			intent.setClass(activity, WebViewActivity.class);
			intent.putExtra("url", url);
			activity.startActivity(intent);
			break;
		case 15:
			Toast.makeText(activity, activity.getString(R.string.sdcard_full), Toast.LENGTH_SHORT).show();
			break;
		}
	}
}

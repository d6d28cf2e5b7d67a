/*
 * Runs on the UI thread, where it was created by FriendCircleActivity, and turns the HANDLE_*
 * codes sent by the task classes into screen updates. Most success codes repeat the same refresh:
 * clear filteredMoments (creating it if null), refill it from moments, and pass it to
 * momentAdapter.updateItems. Delete codes also show or dismiss one shared non-cancelable
 * ProgressDialog. Load and error codes stop the pull-to-refresh animation, and failures show a
 * toast. Codes with no case here are ignored.
 */
package com.lornero.xmf.xmft100.friendcircle.view;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.lornero.xmf.xmft100.R;
import com.lornero.xmf.xmft100.common.CommonUtils;
import com.lornero.xmf.xmft100.model.CourseInfo;

import java.util.ArrayList;
import java.util.List;

final class FriendCircleHandler extends Handler {
	final FriendCircleActivity activity;

	FriendCircleHandler(FriendCircleActivity activity) {
		this.activity = activity;
	}

	@Override
	@SuppressWarnings("unchecked")
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case FriendCircleActivity.HANDLE_DELETE_PROCESSING:
			// Created once and reused by both the message and the comment delete flows.
			if (activity.progressDialog == null) {
				activity.progressDialog = new ProgressDialog(activity);
				activity.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				activity.progressDialog.setIndeterminate(false);
				activity.progressDialog.setCancelable(false);
			}
			// Not shown while the activity is finishing, and not shown twice when a second delete
			// starts before the first one ends.
			if (!activity.progressDialog.isShowing() && !activity.isFinishing()) {
				activity.progressDialog.setMessage(activity.getString(R.string.deleting));
				activity.progressDialog.show();
			}
			break;
		// Re-filter step: with currentCategory "-1" every entry in moments is copied; otherwise
		// only entries whose rating equals the category id are kept. For example, category "1"
		// keeps only the messages with rating "1".
		case FriendCircleActivity.HANDLE_DELETE_SUCC:
			// update ui
			// refresh data
			if (activity.filteredMoments == null) {
				activity.filteredMoments = new ArrayList();
			}
			activity.filteredMoments.clear();
			// add qualified messages
			if (activity.currentCategory.getFirst().equals("-1")) {
				activity.filteredMoments.addAll(activity.moments);
			} else {
				for (CourseInfo ci : (List<CourseInfo>) activity.moments) {
					if (activity.currentCategory.getFirst().equals(ci.getRating())) {
						activity.filteredMoments.add(ci);
					}
				}
			}
			// The dialog is dismissed only after the list has been updated, and only if it is
			// showing.
			activity.momentAdapter.updateItems(activity.filteredMoments);
			if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
				activity.progressDialog.dismiss();
			}
			break;
		// The failure toast is followed by dismissing the spinner that HANDLE_DELETE_PROCESSING
		// opened.
		case FriendCircleActivity.HANDLE_DELETE_FAILED:
			Toast.makeText(activity, activity.getString(R.string.delete_failed), Toast.LENGTH_SHORT).show();
			if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
				activity.progressDialog.dismiss();
			}		
			break;
		// Same spinner handling as for message deletion, with the same "deleting" text.
		case FriendCircleActivity.HANDLE_DELETE_COMMENT_PROCESSING:
			if (activity.progressDialog == null) {
				activity.progressDialog = new ProgressDialog(activity);
				activity.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				activity.progressDialog.setIndeterminate(false);
				activity.progressDialog.setCancelable(false);
			}
			if (!activity.progressDialog.isShowing() && !activity.isFinishing()) {
				activity.progressDialog.setMessage(activity.getString(R.string.deleting));
				activity.progressDialog.show();
			}
			break;
		case FriendCircleActivity.HANDLE_DELETE_COMMENT_SUCC:
			// update ui
			// refresh data
			if (activity.filteredMoments == null) {
				activity.filteredMoments = new ArrayList();
			}
			activity.filteredMoments.clear();
			// add qualified messages
			if (activity.currentCategory.getFirst().equals("-1")) {
				activity.filteredMoments.addAll(activity.moments);
			} else {
				for (CourseInfo ci : (List<CourseInfo>)activity.moments) {
					if (activity.currentCategory.getFirst().equals(ci.getRating())) {
						activity.filteredMoments.add(ci);
					}
				}					
			}
			activity.momentAdapter.updateItems(activity.filteredMoments);
			if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
				activity.progressDialog.dismiss();
			}
			break;
		// Comment delete failures show the same toast as message delete failures.
		case FriendCircleActivity.HANDLE_DELETE_COMMENT_FAILED:
			Toast.makeText(activity, activity.getString(R.string.delete_failed), Toast.LENGTH_SHORT).show();
			if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
				activity.progressDialog.dismiss();
			}		
			break;

		// Load success also ends the refresh animation, which the other refresh cases leave alone.
		case FriendCircleActivity.HANDLE_LOAD_COMPLETE:
			if (activity.filteredMoments == null) {
				activity.filteredMoments = new ArrayList();
			}
			activity.filteredMoments.clear();
			// add qualified messages
			if (activity.currentCategory.getFirst().equals("-1")) {
				activity.filteredMoments.addAll(activity.moments);
			} else {
				for (CourseInfo ci : (List<CourseInfo>) activity.moments) {
					if (activity.currentCategory.getFirst().equals(ci.getRating())) {
						activity.filteredMoments.add(ci);
					}
				}
			}

			activity.momentAdapter.updateItems(activity.filteredMoments);
			// Stops the header or footer loading animation started by the pull.
			activity.pullRefreshList.onRefreshComplete();
			break;
		// On a failed load, moments and the shown list stay as they were.
		case FriendCircleActivity.HANDLE_LOAD_FAILED:
			Toast.makeText(activity, activity.getString(R.string.get_list_failed), Toast.LENGTH_SHORT).show();
			activity.pullRefreshList.onRefreshComplete();
			break;
		// Shared by FavourMessageTask and UnFavourMessageTask; it only refreshes the list and
		// shows no dialog.
		case FriendCircleActivity.HANDLE_FAVOUR_COMPLETE:
			if (activity.filteredMoments == null) {
				activity.filteredMoments = new ArrayList();
			}
			activity.filteredMoments.clear();
			// add qualified messages
			if (activity.currentCategory.getFirst().equals("-1")) {
				activity.filteredMoments.addAll(activity.moments);
			} else {
				for (CourseInfo ci : (List<CourseInfo>) activity.moments) {
					if (activity.currentCategory.getFirst().equals(ci.getRating())) {
						activity.filteredMoments.add(ci);
					}
				}
			}
			activity.momentAdapter.updateItems(activity.filteredMoments);
			break;
		// Handled after the runnable that CommentMessageTask posted ahead of it, so the new
		// comment is already in moments.
		case FriendCircleActivity.HANDLE_COMMENT_COMPELTE:
			if (activity.filteredMoments == null) {
				activity.filteredMoments = new ArrayList();
			}
			activity.filteredMoments.clear();
			// add qualified messages
			if (activity.currentCategory.getFirst().equals("-1")) {
				activity.filteredMoments.addAll(activity.moments);
			} else {
				for (CourseInfo ci : (List<CourseInfo>) activity.moments) {
					if (activity.currentCategory.getFirst().equals(ci.getRating())) {
						activity.filteredMoments.add(ci);
					}
				}					
			}
			activity.momentAdapter.updateItems(activity.filteredMoments);
			break;
		// Sent by MarkLikedTask after it sets a message's pinned flag.
		case FriendCircleActivity.HANDLE_MARK_PRIVATE:
			if (activity.filteredMoments == null) {
				activity.filteredMoments = new ArrayList();
			}
			activity.filteredMoments.clear();
			// add qualified messages
			if (activity.currentCategory.getFirst().equals("-1")) {
				activity.filteredMoments.addAll(activity.moments);
			} else {
				for (CourseInfo ci : (List<CourseInfo>) activity.moments) {
					if (activity.currentCategory.getFirst().equals(ci.getRating())) {
						activity.filteredMoments.add(ci);
					}
				}
			}
			activity.momentAdapter.updateItems(activity.filteredMoments);
			break;
		// Also stops the refresh animation so the list does not stay in its loading state.
		case FriendCircleActivity.HANDLE_LOGIN_FAILED:
			Toast.makeText(activity, activity.getString(R.string.relogin), Toast.LENGTH_SHORT).show();
			activity.pullRefreshList.onRefreshComplete();
			break;
		case FriendCircleActivity.HANDLE_NETWORK_FAILED:
			Toast.makeText(activity, activity.getString(R.string.network_error), Toast.LENGTH_SHORT).show();
			activity.pullRefreshList.onRefreshComplete();
			break;
		// A category change resets pageIndex to 0 in both branches, so the newly chosen category
		// loads from the first page.
		case FriendCircleActivity.HANDLE_BTN_FILTER_SELECT:
			// update title
			activity.updateTitle();
			// update data
			if (!CommonUtils.isNetworkAvailable(activity)) {
				// if no network available, just show stored messages
				activity.pageIndex = 0;
				// Without a network, the cached messages are loaded instead of asking the server.
				activity.loadLocalMoments();
			} else {
				activity.pageIndex = 0;
				activity.loadRemoteMoments();
			}
			break;
		}
	}
}

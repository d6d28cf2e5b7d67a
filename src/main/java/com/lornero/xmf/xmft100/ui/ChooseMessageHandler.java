/*
 * Applies, on the UI thread, the results that ChooseActivity's background work posts, dispatching
 * on msg.what. The codes are: connection errors (2), download progress (5), a refreshed student
 * list (1), initial load success or failure (99, 1010), and the delete flow (1013, 1011, 1012).
 * Per-item completion of batch downloads (3, 4), uploads (8, 9) and corrections (22) also arrive
 * here, as does a request to open a student's answers (12). Completion codes decrement the
 * activity's pending counters before calling the matching finished hook, so a counter reaches zero
 * only if each started task posts exactly one completion message.
 */
package com.lornero.xmf.xmft100.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.lornero.xmf.xmft100.R;
import com.lornero.xmf.xmft100.model.AppSession;

final class ChooseMessageHandler extends Handler {
    final ChooseActivity activity;

    ChooseMessageHandler(ChooseActivity a) {
        activity = a;
    }

    @Override
    public final void handleMessage(final Message msg) {
        switch (msg.what) {
            case 2:
                Toast.makeText(activity, activity.getString(R.string.connect_error), Toast.LENGTH_SHORT).show();
                // loading is cleared only when the grid exists. RefreshListener refuses new
                // refreshes while loading is true.
                if (activity.pullRefreshGrid != null) {
                    activity.pullRefreshGrid.onRefreshComplete();
                    activity.loading = false;
                }
                break;
            case 5:
                // The text is built from the Bundle's info string and mainProgress int. For
                // example, info "3/5" and 40 give the download label + "3/5" + the assignment
                // label + ":40%".
                ChooseActivity.showProgress(activity, activity.downloadingInfo);
                Bundle data = msg.getData();
                String info = data.getString("info");
                int depro = data.getInt("mainProgress");
                activity.progressInfoText.setText(activity.getResources().getText(
                        R.string.downLoad)
                        + info
                        + activity.getResources().getText(
                        R.string.de_assignment) + ":" + depro
                        + "%");
                activity.progressInfoText.setVisibility(View.VISIBLE);
                break;
            case 1:
                // Status is updated before sorting, so the sorted list, the adapter and
                // classStudents all show the new states. classStudents is refilled in place rather
                // than replaced.
                ChooseActivity.updateCorrectStatus(activity);
                activity.students = ChooseActivity.getSortedStudents(activity);
                activity.studentStateAdapter.setItems(activity.students);
                activity.classStudents.clear();
                activity.classStudents.addAll(activity.students);
                // Assignment type "4" greys out all three batch buttons. Other types let the
                // activity's update methods set them.
                boolean isStudent = activity.assignmentInfo.getAssignmentType().equals("4");
                if (isStudent) {
                    if (activity.newComeButton != null) {
                        activity.newComeButton
                                .setBackgroundResource(R.drawable.choose_btn_hui);
                    }
                    if (activity.waitUploadButton != null) {
                        activity.waitUploadButton
                                .setBackgroundResource(R.drawable.choose_btn_hui);
                    }
                    if (activity.correctManyButton != null) {
                        activity.correctManyButton
                                .setBackgroundResource(R.drawable.choose_btn_hui);
                    }
                } else {
                    ChooseActivity.updateNewComeButton(activity);
                    ChooseActivity.updateWaitUploadButton(activity);
                    ChooseActivity.updateCorrectManyButton(activity);
                }
                activity.refreshTitle();
                if (activity.pullRefreshGrid != null) {
                    activity.pullRefreshGrid.onRefreshComplete();
                    activity.loading = false;
                }
                break;
            case 99:
                // loaded is set before initViews and refreshData run. This is the success path of
                // LoadAssignmentRunnable, after the questions were downloaded.
                activity.loaded = true;
                activity.dismissProgressDialog();
                activity.initViews();
                activity.refreshData();
                break;
            case 1010:
                // A failed load clears loaded, shows a toast and closes the screen.
                activity.loaded = false;
                activity.dismissProgressDialog();
                Toast.makeText(activity,
                        activity.getString(R.string.load_fail), Toast.LENGTH_SHORT)
                        .show();
                activity.finish();
                break;
            case 1011:
                // Local data is removed only after the server confirmed the delete, since
                // DeleteAssignmentRunnable sends 1011 only when the result is ok. The screen then
                // closes.
                ChooseActivity.deleteLocalData(activity);
                activity.dismissProgressDialog();
                Toast.makeText(activity,
                        activity.getString(R.string.delete_success), Toast.LENGTH_SHORT)
                        .show();
                activity.finish();
                break;
            case 1012:
                activity.dismissProgressDialog();
                Toast.makeText(activity,
                        activity.getString(R.string.delete_failed), Toast.LENGTH_SHORT)
                        .show();
                break;
            case 1013:
                ChooseActivity.showProgress(activity, activity.getString(R.string.deleting));
                break;
            case 15:
                Toast.makeText(activity,
                        activity.getString(R.string.sdcard_full),
                        Toast.LENGTH_SHORT).show();
                break;
            case 88:
                ChooseActivity.showProgress(activity, activity.getString(R.string.downloadling_info));
                break;
            case 3:
                // Download messages 3 and 4 are handled the same way: one fewer pending download,
                // then the finished check.
                activity.downloadPending--;
                ChooseActivity.onDownloadFinished(activity);
                break;
            case 4:
                activity.downloadPending--;
                ChooseActivity.onDownloadFinished(activity);
                break;
            case 10:
                ChooseActivity.showProgress(activity, activity.submittingInfo);
                break;
            case 8:
                activity.uploadPending--;
                ChooseActivity.onUploadFinished(activity);
                break;
            case 9:
                activity.uploadPending--;
                // A failed upload still counts down uploadPending, so the batch can finish despite
                // errors. The toast marks the failure.
                Toast.makeText(activity,
                        activity.getString(R.string.submit_failed), Toast.LENGTH_SHORT).show();
                ChooseActivity.onUploadFinished(activity);
                break;
            case 14:
                Toast.makeText(activity, activity.getString(R.string.account_login_in_other_places), Toast.LENGTH_SHORT).show();
                if (activity.pullRefreshGrid != null) {
                    activity.pullRefreshGrid.onRefreshComplete();
                    activity.loading = false;
                }
                break;
            case 12:
                // The student list and the selected index are stored in AppSession rather than in
                // the intent. Only the ids travel as extras.
                AppSession.getInstance().setSelectedStudents(activity.students);
                AppSession.getInstance().setSelectedIndex(activity.selectedPosition);
                Intent intent = new Intent(activity, AnswerActivity.class);
                intent.putExtra("assignmentId", activity.assignmentId);
                intent.putExtra("classId", activity.classId);
                intent.putExtra("stuId", activity.stuId);
                intent.putExtra("questionId", activity.questionId);
                int state = activity.getStudentState(activity.stuId);
                // Student states 1 and 2 open the answer screen with mode 0. Any other state uses
                // mode 1.
                if (state == 2 || state == 1) {
                    intent.putExtra("mode", 0);
                } else {
                    intent.putExtra("mode", 1);
                }
                activity.startActivity(intent);
                break;
            case 22:
                activity.correctPending--;
                ChooseActivity.onCorrectFinished(activity);
                break;
            default:
                break;
        }
    }
}

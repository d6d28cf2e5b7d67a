package com.lornero.xmf.xmft100.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.lornero.xmf.xmft100.R;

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
                if (activity.pullRefreshView != null) {
                    activity.pullRefreshView.o();
                    activity.refreshing = false;
                }
                break;
            case 5:
                ChooseActivity.showProgress(activity, activity.downloadMessage);
                Bundle data = msg.getData();
                String info = data.getString("info");
                int depro = data.getInt("mainProgress");
                activity.progressText.setText(activity.getResources().getText(
                        R.string.downLoad)
                        + info
                        + activity.getResources().getText(
                        R.string.de_assignment) + ":" + depro
                        + "%");
                activity.progressText.setVisibility(View.VISIBLE);
                break;
            case 1:
                ChooseActivity.prepareStudents(activity);
                activity.students = ChooseActivity.buildStudentList(activity);
                activity.studentStateAdapter.setItems(activity.students);
                boolean isStudent = activity.userInfo.getRole().equals("4");
                if (isStudent) {
                    if (activity.tabButtonOne != null) {
                        activity.tabButtonOne
                                .setBackgroundResource(R.drawable.choose_btn_hui);
                    }
                    if (activity.tabButtonTwo != null) {
                        activity.tabButtonTwo
                                .setBackgroundResource(R.drawable.choose_btn_hui);
                    }
                    if (activity.tabButtonThree != null) {
                        activity.tabButtonThree
                                .setBackgroundResource(R.drawable.choose_btn_hui);
                    }
                } else {
                    ChooseActivity.updateTabView(activity);
                    ChooseActivity.updateCounts(activity);
                    ChooseActivity.updateButtons(activity);
                }
                activity.refreshList();
                if (activity.pullRefreshView != null) {
                    activity.pullRefreshView.o();
                    activity.refreshing = false;
                }
                break;
            case 99:
                activity.loaded = true;
                activity.hideLoading();
                activity.initViews();
                activity.initListeners();
                activity.loadData();
                break;
            case 1010:
                activity.loaded = false;
                activity.hideLoading();
                Toast.makeText(activity,
                        activity.getString(R.string.load_fail), Toast.LENGTH_SHORT)
                        .show();
                activity.finish();
                break;
            case 1011:
                ChooseActivity.onDeleteSuccess(activity);
                activity.hideLoading();
                Toast.makeText(activity,
                        activity.getString(R.string.delete_success), Toast.LENGTH_SHORT)
                        .show();
                activity.finish();
                break;
            case 1012:
                activity.hideLoading();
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
                activity.pendingDownloads--;
                ChooseActivity.checkDownloadDone(activity);
                break;
            case 4:
                activity.pendingDownloads--;
                ChooseActivity.checkDownloadDone(activity);
                break;
            case 10:
                ChooseActivity.showProgress(activity, activity.reportMessage);
                break;
            case 8:
                activity.pendingReports--;
                ChooseActivity.checkReportDone(activity);
                break;
            case 9:
                activity.pendingReports--;
                Toast.makeText(activity,
                        activity.getString(R.string.submit_failed), Toast.LENGTH_SHORT).show();
                ChooseActivity.checkReportDone(activity);
                break;
            case 14:
                Toast.makeText(activity, activity.getString(R.string.account_login_in_other_places), Toast.LENGTH_SHORT).show();
                if (activity.pullRefreshView != null) {
                    activity.pullRefreshView.o();
                    activity.refreshing = false;
                }
                break;
            case 12:
                activity.mainAdapter.setItems(activity.students);
                activity.mainAdapter.setSelectedPosition(activity.selectedPosition);
                Intent intent = new Intent(activity, AnswerActivity.class);
                intent.putExtra("assignmentId", activity.assignmentId);
                intent.putExtra("classId", activity.classId);
                intent.putExtra("stuId", activity.studentId);
                intent.putExtra("questionId", activity.questionId);
                int state = activity.getStudentStatus(activity.studentId);
                if (state == 2 || state == 1) {
                    intent.putExtra("mode", 0);
                } else {
                    intent.putExtra("mode", 1);
                }
                activity.startActivity(intent);
                break;
            case 22:
                activity.pendingSubmits--;
                ChooseActivity.checkSubmitDone(activity);
                break;
            default:
                break;
        }
    }
}

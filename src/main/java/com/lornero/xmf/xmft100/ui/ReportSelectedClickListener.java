package com.lornero.xmf.xmft100.ui;

import android.view.View;

import com.lornero.xmf.xmft100.model.AssignmentDetail;

final class ReportSelectedClickListener implements View.OnClickListener {
    final ChooseActivity activity;

    ReportSelectedClickListener(ChooseActivity a) {
        activity = a;
    }

    @Override
    public final void onClick(View view) {
        activity.pendingReports = activity.checkedReports.size();
        if (activity.pendingReports == 0 || activity.reporting) {
            activity.reportDialog.dismiss();
            return;
        }
        ChooseActivity.prepareReport(activity);
        ChooseActivity.showProgress(activity, activity.reportMessage);
        for (AssignmentDetail checkedReport : activity.checkedReports) {
            activity.new ReportTask(
                    checkedReport
            ).execute();
        }
        activity.reportDialog.dismiss();
    }
}

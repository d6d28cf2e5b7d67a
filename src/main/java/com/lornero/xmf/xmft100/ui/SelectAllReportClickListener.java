package com.lornero.xmf.xmft100.ui;

import android.view.View;

import com.lornero.xmf.xmft100.R;

final class SelectAllReportClickListener implements View.OnClickListener {
    final ChooseActivity activity;

    SelectAllReportClickListener(ChooseActivity a) {
        activity = a;
    }

    @Override
    public final void onClick(View view) {
        if (activity.selectAllReportButton.getText()
                .equals(activity.getResources().getText(R.string.choose_all))) {
            activity.checkedReports.clear();
            activity.checkedReports.addAll(activity.reportChoiceAdapter.getItems());
            activity.reportChoiceAdapter.selectAll();
            activity.selectAllReportButton.setText(activity.getResources().getText(R.string.no_choose_all));
        } else {
            activity.checkedReports.clear();
            activity.reportChoiceAdapter.clearSelection();
            activity.selectAllReportButton.setText(activity.getResources().getText(R.string.choose_all));
        }
    }
}

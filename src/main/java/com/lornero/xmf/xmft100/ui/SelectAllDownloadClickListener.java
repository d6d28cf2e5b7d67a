package com.lornero.xmf.xmft100.ui;

import android.view.View;

import com.lornero.xmf.xmft100.R;

final class SelectAllDownloadClickListener implements View.OnClickListener {
    final ChooseActivity activity;

    SelectAllDownloadClickListener(ChooseActivity a) {
        activity = a;
    }

    @Override
    public final void onClick(View view) {
        if (activity.selectAllDownloadButton
                .getText()
                .equals(activity.getResources().getText(
                        R.string.choose_all))) {
            activity.checkedDownloads.clear();
            activity.checkedDownloads.addAll(activity.downloadChoiceAdapter.getItems());
            activity.downloadChoiceAdapter.selectAll();
            activity.selectAllDownloadButton.setText(activity.getResources().getText(R.string.no_choose_all));
        } else {
            activity.checkedDownloads.clear();
            activity.downloadChoiceAdapter.clearSelection();
            activity.selectAllDownloadButton.setText(activity.getResources().getText(R.string.choose_all));
        }
    }
}

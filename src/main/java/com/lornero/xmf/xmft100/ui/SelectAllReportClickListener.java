/*
 * Toggles select-all in the upload dialog, using the button's own label to tell which way to go.
 */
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
        // When the label reads choose_all, every adapter record is selected and the label becomes
        // no_choose_all. Otherwise the selection is emptied and the label flips back.
        // uploadSelected is cleared first in both cases, so no record is added twice.
        if (activity.uploadAllButton.getText()
                .equals(activity.getResources().getText(R.string.choose_all))) {
            activity.uploadSelected.clear();
            activity.uploadSelected.addAll(activity.uploadAdapter.getRecords());
            activity.uploadAdapter.selectAll();
            activity.uploadAllButton.setText(activity.getResources().getText(R.string.no_choose_all));
        } else {
            activity.uploadSelected.clear();
            activity.uploadAdapter.deselectAll();
            activity.uploadAllButton.setText(activity.getResources().getText(R.string.choose_all));
        }
    }
}

/*
 * Toggles select-all in the correction dialog, using the button's own label to tell which way to
 * go.
 */
package com.lornero.xmf.xmft100.ui;

import android.view.View;

import com.lornero.xmf.xmft100.R;

final class SelectAllStudentsClickListener implements View.OnClickListener {
    final ChooseActivity activity;

    SelectAllStudentsClickListener(ChooseActivity a) {
        activity = a;
    }

    @Override
    public final void onClick(View view) {
        // When the label reads choose_all, every adapter item is selected and the label becomes
        // no_choose_all. Otherwise the selection is emptied and the label flips back.
        // correctSelected is cleared first in both cases, so no item is added twice.
        if (activity.correctAllButton.getText().equals(activity.getResources().getText(R.string.choose_all))) {
            activity.correctSelected.clear();
            activity.correctSelected.addAll(activity.correctAdapter.getItems());
            activity.correctAdapter.selectAll();
            activity.correctAllButton.setText(activity.getResources().getText(R.string.no_choose_all));
        } else {
            activity.correctSelected.clear();
            activity.correctAdapter.clearSelection();
            activity.correctAllButton.setText(activity.getResources().getText(R.string.choose_all));
        }
    }
}

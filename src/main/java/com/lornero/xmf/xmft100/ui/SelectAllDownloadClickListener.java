/*
 * Toggles select-all in the download dialog, using the button's own label to tell which way to go.
 */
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
        // When the label reads choose_all, every adapter item is selected and the label becomes
        // no_choose_all. Otherwise the selection is emptied and the label flips back.
        // downloadSelected is cleared first in both cases, so no item is added twice.
        if (activity.downloadAllButton
                .getText()
                .equals(activity.getResources().getText(
                        R.string.choose_all))) {
            activity.downloadSelected.clear();
            activity.downloadSelected.addAll(activity.downloadAdapter.getItems());
            activity.downloadAdapter.selectAll();
            activity.downloadAllButton.setText(activity.getResources().getText(R.string.no_choose_all));
        } else {
            activity.downloadSelected.clear();
            activity.downloadAdapter.clearSelection();
            activity.downloadAllButton.setText(activity.getResources().getText(R.string.choose_all));
        }
    }
}

/*
 * Toggles select-all in the reminder dialog, using the button's own label as the state. If the
 * label reads the choose-all text, every row is selected and the label flips to the deselect text.
 * Otherwise all rows are deselected and the label flips back.
 */
package com.lornero.xmf.xmft100.photoview;

import android.view.View;

import com.lornero.xmf.xmft100.R;

final class ChooseAllClickListener implements View.OnClickListener {

    final ViewPagerFCActivity activity;

    ChooseAllClickListener(ViewPagerFCActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        if (activity.chooseAllButton.getText().equals(activity.getResources().getText(R.string.choose_all))) {
            activity.choiceAdapter.selectAll();
            activity.chooseAllButton.setText(activity.getResources().getText(R.string.no_choose_all));
        } else {
            activity.choiceAdapter.deselectAll();
            activity.chooseAllButton.setText(activity.getResources().getText(R.string.choose_all));
        }
    }
}

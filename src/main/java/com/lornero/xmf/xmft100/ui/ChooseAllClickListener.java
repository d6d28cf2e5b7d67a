/*
 * Toggles select-all for the batch status list, using the button's current label as the state.
 * When the label reads choose_all, every adapter item is copied into selectedRecords and checked.
 * Otherwise the selection is emptied. The label then flips, so the next click does the reverse.
 */
package com.lornero.xmf.xmft100.ui;

import android.view.View;

import com.lornero.xmf.xmft100.R;

final class ChooseAllClickListener implements View.OnClickListener {
	final DaoYuanActivity activity;

	ChooseAllClickListener(DaoYuanActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		Object buttonText = activity.chooseAllButton.getText();
		boolean isEquals = ((CharSequence) buttonText).equals(
				activity.getResources().getText(R.string.choose_all));
		if (isEquals) {
			// Clearing first stops earlier single picks from being added a second time.
			activity.selectedRecords.clear();
			activity.selectedRecords.addAll(activity.recordAdapter.getItems());
			activity.recordAdapter.selectAll();

			activity.chooseAllButton.setText(activity.getResources().getText(
					R.string.no_choose_all));
		} else {
			activity.selectedRecords.clear();
			activity.recordAdapter.clearSelection();

			activity.chooseAllButton.setText(activity.getResources().getText(
					R.string.choose_all));
		}
	}
}

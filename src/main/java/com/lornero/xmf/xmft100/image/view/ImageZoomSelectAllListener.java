/*
 * Toggles select-all in the zoom screen's dialog, using the button's own label as the only record
 * of the state.
 */
package com.lornero.xmf.xmft100.image.view;

import android.view.View;

import com.lornero.xmf.xmft100.R;

final class ImageZoomSelectAllListener implements android.view.View.OnClickListener {

	ImageZoomSelectAllListener(ImageZoomActivity activity) {
		this.activity = activity;
	}

    @Override
	public final void onClick(View view) {
		// A label equal to choose_all selects every row and switches to no_choose_all; any other
		// label deselects all rows and restores choose_all.
		if (activity.chooseAllButton.getText().equals(activity.getResources().getText(R.string.choose_all))) {
			activity.dialogAdapter.selectAll();
			activity.chooseAllButton.setText(activity.getResources().getText(R.string.no_choose_all));
		} else {
			activity.dialogAdapter.deselectAll();
			activity.chooseAllButton.setText(activity.getResources().getText(R.string.choose_all));
		}
	}

	private ImageZoomActivity activity;

}

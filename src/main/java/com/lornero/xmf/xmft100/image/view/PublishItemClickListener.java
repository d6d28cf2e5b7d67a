/*
 * Handles taps on the publish screen's image grid. The cell at index getSelectedCount opens the
 * photo popup and hides the keyboard, and any other cell opens ImageZoomActivity at that image.
 */
package com.lornero.xmf.xmft100.image.view;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;

import java.io.Serializable;

final class PublishItemClickListener implements AdapterView.OnItemClickListener {

	PublishItemClickListener(PublishActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {

		// the cell after the last image opens the photo popup
		if (position == PublishActivity.getSelectedCount()) {
			
			// The first tap constructs the popup and later taps show it again at the grid's
			// bottom; both paths dim the window to half alpha.
			if (activity.photoPopup == null) {
				activity.photoPopup = activity.new PhotoPopup(activity, activity.imageGrid);
				activity.setWindowAlpha(0.5f);
			} else {
				activity.photoPopup.showAtLocation(activity.imageGrid, Gravity.BOTTOM, 0, 0);
				activity.setWindowAlpha(0.5f);
			}
			
			// peekDecorView can return null before the window's views exist, so the keyboard is
			// hidden only when a decor view is present.
			View view1 = activity.getWindow().peekDecorView();
			if (view1 != null) {
				InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(view1.getWindowToken(), 0);
			}
		} else {
			// The zoom screen receives the whole static selectedImages list and the tapped index,
			// so position 2 opens the third image.
			Intent intent = new Intent(activity, ImageZoomActivity.class);
			intent.putExtra("image_list", (Serializable) PublishActivity.selectedImages);
			intent.putExtra("current_img_position", position);
			activity.startActivity(intent);
		}
		
	}

	private PublishActivity activity;

}

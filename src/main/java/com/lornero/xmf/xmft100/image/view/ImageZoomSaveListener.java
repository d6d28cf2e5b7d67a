/*
 * Click handler that calls saveChosenStudents on the zoom activity when the save button is tapped.
 */
package com.lornero.xmf.xmft100.image.view;

import android.view.View;

final class ImageZoomSaveListener implements android.view.View.OnClickListener {

	ImageZoomSaveListener(ImageZoomActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		activity.saveChosenStudents();
	}

	private ImageZoomActivity activity;

}

/*
 * Click handler that opens the zoom screen's choose dialog by calling showChooseDialog on the
 * activity.
 */
package com.lornero.xmf.xmft100.image.view;

import android.view.View;

final class ImageZoomOptionListener implements android.view.View.OnClickListener {

	ImageZoomOptionListener(ImageZoomActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		activity.showChooseDialog();
	}

	private ImageZoomActivity activity;

}

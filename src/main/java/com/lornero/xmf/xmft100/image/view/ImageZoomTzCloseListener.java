/*
 * Click handler that closes the Tz zoom activity passed to it by calling finish.
 */
package com.lornero.xmf.xmft100.image.view;

import android.view.View;

final class ImageZoomTzCloseListener implements View.OnClickListener {

	ImageZoomTzCloseListener(ImageZoomTzActivity activity) {
		this.activity = activity;
	}

    @Override
	public final void onClick(View view) {
		activity.finish();
	}

	private ImageZoomTzActivity activity;

}

/*
 * Click handler that dismisses the zoom activity's chooseDialog when the button is tapped.
 */
package com.lornero.xmf.xmft100.image.view;

import android.view.View;

final class ImageZoomDismissListener implements android.view.View.OnClickListener {

	ImageZoomDismissListener(ImageZoomActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		activity.chooseDialog.dismiss();
	}

	private ImageZoomActivity activity;

}

/*
 * Click handler that closes the image chooser activity passed to it by calling finish.
 */
package com.lornero.xmf.xmft100.image.view;

import android.view.View;

final class ImageChooseCloseListener implements View.OnClickListener {

	ImageChooseCloseListener(ImageChooseActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		activity.finish();
	}

	private ImageChooseActivity activity;

}

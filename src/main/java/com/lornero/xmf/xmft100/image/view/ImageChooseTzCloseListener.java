/*
 * Click handler that closes the Tz image chooser activity passed to it by calling finish.
 */
package com.lornero.xmf.xmft100.image.view;

import android.view.View;

final class ImageChooseTzCloseListener implements View.OnClickListener {

	ImageChooseTzCloseListener(ImageChooseTzActivity activity) {
		this.activity = activity;
	}

    @Override
	public final void onClick(View view) {
		activity.finish();
	}

	private ImageChooseTzActivity activity;

}

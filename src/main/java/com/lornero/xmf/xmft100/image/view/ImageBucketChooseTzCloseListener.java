/*
 * Click handler that closes the Tz bucket-choosing activity passed to it by calling finish on it.
 */
package com.lornero.xmf.xmft100.image.view;

import android.view.View;

final class ImageBucketChooseTzCloseListener implements View.OnClickListener {

	ImageBucketChooseTzCloseListener(ImageBucketChooseTzActivity activity) {
		this.activity = activity;
	}

    @Override
	public final void onClick(View view) {
		activity.finish();
	}

	private ImageBucketChooseTzActivity activity;

}

/*
 * Click handler that closes the bucket-choosing activity passed to it by calling finish on it.
 */
package com.lornero.xmf.xmft100.image.view;

import android.view.View;

final class ImageBucketChooseCloseListener implements View.OnClickListener {

	ImageBucketChooseCloseListener(ImageBucketChooseActivity activity) {
		this.activity = activity;
	}

    @Override
	public final void onClick(View view) {
		activity.finish();
	}

	private ImageBucketChooseActivity activity;

}

/*
 * Click handler that finishes the ImageZoomActivity, which it reaches through the activity field
 * of the pager adapter that owns it.
 */
package com.lornero.xmf.xmft100.image.view;

import android.view.View;

final class ImageZoomBackListener implements android.view.View.OnClickListener {

	ImageZoomBackListener(ImageZoomActivity.ImagePagerAdapter adapter) {
		this.owner = adapter;
	}

    @Override
	public final void onClick(View view) {
		owner.activity.finish();
	}

	final ImageZoomActivity.ImagePagerAdapter owner;

}

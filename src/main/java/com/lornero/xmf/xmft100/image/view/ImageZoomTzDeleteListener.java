/*
 * Deletes the image currently shown on the Tz zoom screen.
 */
package com.lornero.xmf.xmft100.image.view;

import android.view.View;

final class ImageZoomTzDeleteListener implements View.OnClickListener {

	ImageZoomTzDeleteListener(ImageZoomTzActivity activity) {
		this.activity = activity;
	}

    @Override
	public final void onClick(View view) {
		// Deleting the only image clears the list and closes the screen, so the pager is never
		// left with zero pages.
		if (activity.images.size() == 1) {
			activity.clearImages();
			activity.finish();
		} else {
			// Otherwise currentPosition goes to removeImage and removeItem, and the pager views
			// are dropped before the adapter is notified.
			activity.removeImage(activity.currentPosition);
			activity.viewPager.removeAllViews();
			activity.pagerAdapter.removeItem(activity.currentPosition);
			activity.pagerAdapter.notifyDataSetChanged();
		}
	}

	private ImageZoomTzActivity activity;

}

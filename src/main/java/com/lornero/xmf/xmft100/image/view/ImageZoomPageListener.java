/*
 * Keeps the zoom activity's currentPosition equal to the selected pager page, which the delete
 * listener reads to pick the image to remove; scroll callbacks do nothing.
 */
package com.lornero.xmf.xmft100.image.view;

import android.support.v4.view.ViewPager;

final class ImageZoomPageListener implements ViewPager.OnPageChangeListener {

	ImageZoomPageListener(ImageZoomActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onPageScrollStateChanged(int state) {

	}

	@Override
	public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public final void onPageSelected(int position) {
		activity.currentPosition = position;
	}

	private ImageZoomActivity activity;

}

/*
 * Keeps the activity's currentPosition equal to the selected page. RemindClickListener and
 * doBtnAction use that index to pick the image number and image record. Scroll callbacks are
 * ignored.
 */
package com.lornero.xmf.xmft100.photoview;

import android.support.v4.view.ViewPager;

final class PageChangeListener implements ViewPager.OnPageChangeListener {

    final ViewPagerFCActivity activity;

    PageChangeListener(ViewPagerFCActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public final void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public final void onPageSelected(int arg0) {
        activity.currentPosition = arg0;
    }
}

/*
 * Opens PhotoShowActivity's share dialog on a long press.
 */
package com.lornero.xmf.xmft100.ui;

import android.view.View;

/**
 * 长按照片的事件监听
 */
final class PhotoLongClickListener implements View.OnLongClickListener {
    final PhotoShowActivity activity;

    PhotoLongClickListener(PhotoShowActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onLongClick(View v) {
        activity.showShareDialog();

        // Returning true marks the long press as consumed, so Android doesn't also deliver a click
        // for it.
        return true;
    }
}

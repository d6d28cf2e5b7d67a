/*
 * Closes the viewer when a loaded photo is tapped. The tap reaches the load listener's adapter,
 * whose context is cast to an Activity and finished. With a null context the tap is only logged.
 */
package com.lornero.xmf.xmft100.photoview;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import uk.co.senab.photoview.PhotoViewAttacher;

final class ViewTapListener implements PhotoViewAttacher.OnViewTapListener {

    final PhotoLoadListener loadListener;

    ViewTapListener(PhotoLoadListener loadListener) {
        this.loadListener = loadListener;
    }

    @Override
    public final void onViewTap(View view, float x, float y) {
        Log.i("0900", "onViewTap");
        if (loadListener.adapter.context != null) {
            ((Activity) loadListener.adapter.context).finish();
        }
    }
}

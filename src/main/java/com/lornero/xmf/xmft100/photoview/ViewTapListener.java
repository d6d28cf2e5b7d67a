package com.lornero.xmf.xmft100.photoview;

import android.app.Activity;
import android.util.Log;

import uk.co.senab.photoviewyx.d;

/**
 * A tap on a zoomable image closes the hosting screen.
 */
final class ViewTapListener implements d.e {

    final PhotoLoadListener loadListener;

    ViewTapListener(PhotoLoadListener loadListener) {
        this.loadListener = loadListener;
    }

    @Override
    public final void a() {
        Log.i("0900", "onViewTap");
        // The context is cast to Activity, so the adapter must have been built with an Activity.
        if (loadListener.adapter.context != null) {
            ((Activity) loadListener.adapter.context).finish();
        }
    }
}

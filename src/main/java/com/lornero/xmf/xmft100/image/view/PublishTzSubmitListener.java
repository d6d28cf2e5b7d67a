/*
 * Starts a notice submission. It drops the saved draft images from preferences, then runs
 * PublishTzSubmitRunnable on a new thread so that packing and uploading stay off the main thread.
 */
package com.lornero.xmf.xmft100.image.view;

import android.view.View;

final class PublishTzSubmitListener
        implements View.OnClickListener {
    final PublishTzActivity activity;

    PublishTzSubmitListener(PublishTzActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Mode 0 is MODE_PRIVATE, the same file and key that saveTempImages writes.
        this.activity.getSharedPreferences("myApp", 0).edit().remove("pref_temp_images").commit();
        new Thread(new PublishTzSubmitRunnable(this)).start();
    }
}

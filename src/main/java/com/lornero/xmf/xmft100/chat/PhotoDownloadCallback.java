/*
 * Listener for a PhotoFragment download that stores the finished image's uri in the
 * PhotoActivity's photoUri field; a failed download is ignored, leaving that field unchanged.
 */
package com.lornero.xmf.xmft100.chat;

import android.net.Uri;

import io.rong.imkit.tools.PhotoFragment;

final class PhotoDownloadCallback implements PhotoFragment.PhotoDownloadListener {
    final PhotoActivity activity;

    PhotoDownloadCallback(PhotoActivity photoActivity) {
        this.activity = photoActivity;
    }

    public final void onDownloadError() {
    }

    public final void onDownloaded(Uri paramUri) {
        this.activity.photoUri = paramUri;
    }

}

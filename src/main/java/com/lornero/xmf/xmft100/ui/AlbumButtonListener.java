/*
 * A click listener that asks the system for an image through ACTION_GET_CONTENT and starts it for
 * a result from the AnswerActivity it holds.
 */
package com.lornero.xmf.xmft100.ui;

import android.content.Intent;
import android.view.View;

/**
 * Picks an image from the album; AnswerActivity.onActivityResult handles request 3.
 */
final class AlbumButtonListener implements View.OnClickListener {
    final AnswerActivity activity;

    AlbumButtonListener(AnswerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        // CATEGORY_OPENABLE limits results to URIs that can be opened as a stream.
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        activity.startActivityForResult(intent, 3);
    }
}

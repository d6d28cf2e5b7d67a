/*
 * Album choice in PublishActivity's photo popup: opens ImageBucketChooseActivity with the count
 * from PublishActivity.getRemainingCount, then closes the popup.
 */
package com.lornero.xmf.xmft100.image.view;

import android.content.Intent;
import android.view.View;

final class PublishPopupAlbumListener implements View.OnClickListener {
    final PublishActivity.PhotoPopup popup;
    final PublishActivity activity;

    PublishPopupAlbumListener(PublishActivity.PhotoPopup popup, PublishActivity activity) {
        this.popup = popup;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        Intent intent = new Intent(this.activity, ImageBucketChooseActivity.class);
        // can_add_image_size is also the key under which ImageBucketClickListener passes a count
        // on to ImageChooseActivity.
        intent.putExtra("can_add_image_size", PublishActivity.getRemainingCount());
        this.activity.startActivity(intent);
        this.popup.dismiss();
    }
}

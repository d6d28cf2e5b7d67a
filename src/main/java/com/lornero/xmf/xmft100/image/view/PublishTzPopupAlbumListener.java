/*
 * Album choice of the add-image popup: opens ImageBucketChooseTzActivity with how many more images
 * may be added, then closes the popup.
 */
package com.lornero.xmf.xmft100.image.view;

import android.content.Intent;
import android.view.View;

final class PublishTzPopupAlbumListener implements View.OnClickListener {
    final PublishTzActivity.PublishTzPopupWindow popup;
    final PublishTzActivity activity;

    PublishTzPopupAlbumListener(PublishTzActivity.PublishTzPopupWindow publishTzPopupWindow, PublishTzActivity activity) {
        this.popup = publishTzPopupWindow;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        Intent intent = new Intent(this.activity, ImageBucketChooseTzActivity.class);
        // Six is the same cap that onActivityResult enforces. With 4 images, 2 remain; with more
        // than 6, the value is clamped to 0 so it is never negative.
        int remaining = 6 - PublishTzActivity.selectedImages.size();
        intent.putExtra("can_add_image_size", remaining < 0 ? 0 : remaining);
        this.activity.startActivity(intent);
        this.popup.dismiss();
    }
}

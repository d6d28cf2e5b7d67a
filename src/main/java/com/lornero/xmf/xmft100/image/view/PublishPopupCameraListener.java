/*
 * Camera choice in PublishActivity's photo popup: asks the activity to take a photo, then closes
 * the popup.
 */
package com.lornero.xmf.xmft100.image.view;

import android.view.View;

final class PublishPopupCameraListener
        implements View.OnClickListener {
    final PublishActivity.PhotoPopup popup;
    final PublishActivity activity;

    PublishPopupCameraListener(
            PublishActivity.PhotoPopup popup, PublishActivity activity) {
        this.popup = popup;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // takePhoto is called before dismiss, so the capture is started while the popup is still
        // open.
        this.activity.takePhoto();
        this.popup.dismiss();
    }
}

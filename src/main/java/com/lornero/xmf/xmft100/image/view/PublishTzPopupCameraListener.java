/*
 * Camera choice of the add-image popup: starts a capture through openCamera, then closes the
 * popup, whose dismiss listener restores the window alpha.
 */
package com.lornero.xmf.xmft100.image.view;

import android.view.View;

final class PublishTzPopupCameraListener implements View.OnClickListener {
    final PublishTzActivity.PublishTzPopupWindow popup;
    final PublishTzActivity activity;

    PublishTzPopupCameraListener(PublishTzActivity.PublishTzPopupWindow popup, PublishTzActivity activity) {
        this.popup = popup;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.openCamera();
        this.popup.dismiss();
    }
}

/*
 * Cancel choice in PublishActivity's photo popup. Its only action is to close the popup, leaving
 * the activity's images as they were.
 */
package com.lornero.xmf.xmft100.image.view;

import android.view.View;

final class PublishPopupCancelListener
        implements View.OnClickListener {
    final PublishActivity.PhotoPopup popup;
    final PublishActivity activity;

    PublishPopupCancelListener(
            PublishActivity.PhotoPopup popup, PublishActivity activity) {
        this.popup = popup;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.popup.dismiss();
    }
}

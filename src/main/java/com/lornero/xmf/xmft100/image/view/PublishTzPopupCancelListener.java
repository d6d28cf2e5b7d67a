/*
 * Cancel choice of the add-image popup. It only closes the popup, and the dismiss listener then
 * removes the screen dimming.
 */
package com.lornero.xmf.xmft100.image.view;

import android.view.View;

final class PublishTzPopupCancelListener implements View.OnClickListener {
    final PublishTzActivity.PublishTzPopupWindow popup;
    final PublishTzActivity activity;

    PublishTzPopupCancelListener(PublishTzActivity.PublishTzPopupWindow popup, PublishTzActivity activity) {
        this.popup = popup;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.popup.dismiss();
    }
}

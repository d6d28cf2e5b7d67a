/*
 * Handles taps on the image grid. The cell after the last image opens the add-image popup with the
 * screen dimmed and the keyboard hidden; any image cell opens ImageZoomTzActivity at that image.
 */
package com.lornero.xmf.xmft100.image.view;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;

import java.io.Serializable;

final class PublishTzGridClickListener implements AdapterView.OnItemClickListener {
    final PublishTzActivity activity;

    PublishTzGridClickListener(PublishTzActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        // the last cell (after all images) opens the add-image popup
        if (position == (PublishTzActivity.selectedImages == null ? 0 : PublishTzActivity.selectedImages.size())) {
            if (this.activity.popupWindow == null) {
                // On the first tap the constructor builds and shows the popup; later taps re-show
                // the saved instance.
                this.activity.popupWindow = this.activity.new PublishTzPopupWindow(this.activity, this.activity.imageGridView);
                this.activity.setBackgroundAlpha(0.5F);
            } else {
                this.activity.popupWindow.showAtLocation(this.activity.imageGridView, Gravity.BOTTOM, 0, 0);
                this.activity.setBackgroundAlpha(0.5F);
            }
            // peekDecorView returns null when the window has no decor yet, and in that case hiding
            // the keyboard is skipped.
            View decorView = this.activity.getWindow().peekDecorView();
            if (decorView != null)
                ((InputMethodManager) this.activity.getSystemService("input_method")).hideSoftInputFromWindow(decorView.getWindowToken(), 0);
        } else {
            Intent intent = new Intent(this.activity, ImageZoomTzActivity.class);
            // The zoom screen receives the whole list together with the tapped index.
            intent.putExtra("image_list", (Serializable) PublishTzActivity.selectedImages);
            intent.putExtra("current_img_position", position);
            this.activity.startActivity(intent);
        }
    }
}

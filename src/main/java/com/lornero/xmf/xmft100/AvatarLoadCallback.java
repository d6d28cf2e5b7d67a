package com.lornero.xmf.xmft100;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * 头像加载完成后显示.
 */
final class AvatarLoadCallback extends SimpleImageLoadingListener {
    final MainActivity activity;

    AvatarLoadCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
        if (bitmap != null) {
            activity.headImageView.setImageBitmap(bitmap);
        }
    }
}

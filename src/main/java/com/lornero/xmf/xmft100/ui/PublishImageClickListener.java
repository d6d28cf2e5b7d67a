/*
 * Dialog button handler that clears temporary images and the static PublishActivity.selectedImages
 * list. It then starts PublishActivity with only the image currently shown in PhotoShowActivity;
 * which button was pressed is ignored.
 */
package com.lornero.xmf.xmft100.ui;

import android.content.DialogInterface;
import android.content.Intent;

import com.lornero.xmf.xmft100.bjq.model.ImageItem;
import com.lornero.xmf.xmft100.image.view.PublishActivity;

import java.util.ArrayList;

/**
 * 将图片带入发布页面的对话框点击事件监听
 */
final class PublishImageClickListener implements DialogInterface.OnClickListener {
    final PhotoShowActivity activity;

    PublishImageClickListener(PhotoShowActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.clearTempImages();
        PublishActivity.selectedImages.clear();
        String imagePath = activity.imagePath;
        ArrayList imageList = new ArrayList();
        ImageItem imageItem = new ImageItem();
        imageItem.imagePath = imagePath;
        // The list holds exactly one ImageItem, whose path is activity.imagePath. As an ArrayList
        // it goes through the Serializable overload of putExtra under "image_list".
        imageList.add(imageItem );
        Intent intent = new Intent(activity, PublishActivity.class);
        intent.putExtra("image_list", imageList);
        // FLAG_ACTIVITY_CLEAR_TOP brings an existing PublishActivity to the front and closes the
        // activities above it. setFlags replaces any flags set earlier.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }
}

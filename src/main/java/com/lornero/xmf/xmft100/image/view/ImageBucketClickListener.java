/*
 * Handles a tap on an album bucket. It passes the position to selectBucket, then opens
 * ImageChooseActivity with that bucket's image list, its name and the activity's maxImageCount.
 */
package com.lornero.xmf.xmft100.image.view;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.lornero.xmf.xmft100.bjq.model.ImageBucket;

import java.io.Serializable;

final class ImageBucketClickListener
        implements AdapterView.OnItemClickListener {
    final ImageBucketChooseActivity activity;

    ImageBucketClickListener(ImageBucketChooseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view,
                                  int position, long id) {
        this.activity.selectBucket(position);
        Intent intent = new Intent(this.activity, ImageChooseActivity.class);
        // The image list travels as a Serializable extra, so its contents must be serializable.
        // The extra keys are the names the opened screen has to read.
        intent.putExtra("image_list", (Serializable) ((ImageBucket) this.activity.buckets.get(position)).imageList);
        intent.putExtra("buck_name", ((ImageBucket) this.activity.buckets.get(position)).bucketName);
        intent.putExtra("can_add_image_size", this.activity.maxImageCount);
        this.activity.startActivity(intent);
    }
}

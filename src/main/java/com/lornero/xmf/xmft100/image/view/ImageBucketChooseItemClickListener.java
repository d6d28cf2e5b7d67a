/*
 * Handles a tap on a bucket row in the Tz bucket screen: it passes the position to selectBucket,
 * then opens ImageChooseTzActivity with that bucket's images, its name and the number of images
 * still allowed.
 */
package com.lornero.xmf.xmft100.image.view;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.lornero.xmf.xmft100.bjq.model.ImageBucket;

import java.io.Serializable;

final class ImageBucketChooseItemClickListener implements AdapterView.OnItemClickListener {

	ImageBucketChooseItemClickListener(ImageBucketChooseTzActivity activity) {
		this.activity = activity;
	}

    @Override
	public final void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		activity.selectBucket(position);
		// 跳转到图片选择界面
		Intent intent = new Intent(activity, ImageChooseTzActivity.class);
		// The tapped position indexes the activity's buckets list directly, and the image list
		// must be Serializable or this cast throws.
		intent.putExtra("image_list", (Serializable) ((ImageBucket) activity.buckets.get(position)).imageList);
		intent.putExtra("buck_name",  ((ImageBucket) activity.buckets.get(position)).bucketName);
		// 传递允许添加图片的数量
		intent.putExtra("can_add_image_size", activity.maxImageCount);
		activity.startActivity(intent);
	}

	private ImageBucketChooseTzActivity activity;

}

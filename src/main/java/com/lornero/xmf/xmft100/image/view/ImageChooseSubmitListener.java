/*
 * Sends the chosen images to PublishActivity as a new ArrayList built from the selectedImages
 * values, then finishes the chooser.
 */
package com.lornero.xmf.xmft100.image.view;

import android.content.Intent;
import android.view.View;

import java.util.ArrayList;

import com.lornero.xmf.xmft100.bjq.model.ImageItem;

final class ImageChooseSubmitListener implements View.OnClickListener {

	ImageChooseSubmitListener(ImageChooseActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		Intent intent = new Intent(activity, PublishActivity.class);
		intent.putExtra("image_list", new ArrayList<ImageItem>(activity.selectedImages.values()));
		// CLEAR_TOP reuses an already running PublishActivity in the task and closes the
		// activities above it.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(intent);
		activity.finish();
	}

	private ImageChooseActivity activity;

}

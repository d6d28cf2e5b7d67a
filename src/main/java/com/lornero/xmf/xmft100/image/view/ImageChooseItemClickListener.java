/*
 * Toggles selection of a tapped image in the image chooser. It keeps each ImageItem's isSelected
 * flag and the activity's selectedImages map, keyed by imageId, in step, then refreshes the count
 * label and the grid.
 */
package com.lornero.xmf.xmft100.image.view;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.lornero.xmf.xmft100.bjq.model.ImageItem;

final class ImageChooseItemClickListener implements AdapterView.OnItemClickListener {

	ImageChooseItemClickListener(ImageChooseActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		ImageItem imgItem = (ImageItem) activity.imageList.get(position);
		if (imgItem.isSelected) {
			imgItem.isSelected = false;
			activity.selectedImages.remove(imgItem.imageId);
		} else {
			// Adding is refused with a toast once the map holds maxImageCount entries; with a
			// limit of 9 and 9 chosen, a tenth tap returns early and leaves flag, label and grid
			// unchanged.
			if (activity.selectedImages.size() >= activity.maxImageCount) {
				Toast.makeText(activity, "最多选择" + activity.maxImageCount + "张图片", Toast.LENGTH_SHORT).show();
				return;
			}
			imgItem.isSelected = true;
			activity.selectedImages.put(imgItem.imageId, imgItem);
		}
		activity.finishButton.setText("完成(" + activity.selectedImages.size() + "/" + activity.maxImageCount + ")");
		activity.imageAdapter.notifyDataSetChanged();
	}

	private ImageChooseActivity activity;

}

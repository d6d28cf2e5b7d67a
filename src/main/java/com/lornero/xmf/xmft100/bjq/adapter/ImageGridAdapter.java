package com.lornero.xmf.xmft100.bjq.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lornero.xmf.xmft100.R;
import com.lornero.xmf.xmft100.bjq.model.ImageItem;
import com.lornero.xmf.xmft100.bjq.util.ImageLoader;

import java.util.List;

/**
 * 相册中的图片网格：缩略图和选中标记
 */
public class ImageGridAdapter extends BaseAdapter {
	private final Context context;
	private final List images;

	public ImageGridAdapter(Context context, List images) {
		this.context = context;
		this.images = images;
	}

	@Override
	public int getCount() {
		return images == null ? 0 : images.size();
	}

	@Override
	public Object getItem(int position) {
		return images.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_image_grid, parent, false);
		}
		ImageItem item = (ImageItem) images.get(position);
		ImageLoader.getInstance(context).displayImage((ImageView) convertView.findViewById(R.id.image),
				item.thumbnailPath, item.imagePath, true);
		convertView.findViewById(R.id.isselected).setVisibility(item.isSelected ? View.VISIBLE : View.GONE);
		return convertView;
	}
}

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
 * 发布界面的图片网格：已选图片，未满9张时最后加一个“添加”格
 */
public class ImageGridAdapter2 extends BaseAdapter {
	private final Context context;
	private final int max;
	private List images;

	public ImageGridAdapter2(Context context, List images) {
		this(context, images, 9);
	}

	ImageGridAdapter2(Context context, List images, int max) {
		this.context = context;
		this.images = images;
		this.max = max;
	}

	public void setData(List images) {
		this.images = images;
		notifyDataSetChanged();
	}

	private int size() {
		return images == null ? 0 : images.size();
	}

	@Override
	public int getCount() {
		return size() < max ? size() + 1 : size();
	}

	@Override
	public Object getItem(int position) {
		return position < size() ? images.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_publish_grid, parent, false);
		}
		ImageView iv = (ImageView) convertView.findViewById(R.id.image);
		boolean add = position >= size();
		convertView.findViewById(R.id.tv_add).setVisibility(add ? View.VISIBLE : View.GONE);
		if (add) {
			iv.setImageBitmap(null);
		} else {
			ImageItem item = (ImageItem) images.get(position);
			ImageLoader.getInstance(context).displayImage(iv, item.thumbnailPath, item.imagePath, true);
		}
		return convertView;
	}
}

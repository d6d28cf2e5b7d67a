package com.lornero.xmf.xmft100.bjq.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lornero.xmf.xmft100.R;
import com.lornero.xmf.xmft100.bjq.model.ImageBucket;
import com.lornero.xmf.xmft100.bjq.model.ImageItem;
import com.lornero.xmf.xmft100.bjq.util.ImageLoader;

import java.util.List;

/**
 * 相册列表：封面、相册名、图片数，选中的相册高亮
 */
public class ImageBucketAdapter extends BaseAdapter {
	private final Context context;
	private final List buckets;

	public ImageBucketAdapter(Context context, List buckets) {
		this.context = context;
		this.buckets = buckets;
	}

	@Override
	public int getCount() {
		return buckets == null ? 0 : buckets.size();
	}

	@Override
	public Object getItem(int position) {
		return buckets.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_image_bucket, parent, false);
		}
		ImageBucket bucket = (ImageBucket) buckets.get(position);
		((TextView) convertView.findViewById(R.id.tv_name)).setText(bucket.bucketName);
		((TextView) convertView.findViewById(R.id.tv_count)).setText(String.valueOf(bucket.imageList.size()));
		ImageView cover = (ImageView) convertView.findViewById(R.id.image);
		if (bucket.imageList.size() > 0) {
			ImageItem item = (ImageItem) bucket.imageList.get(0);
			ImageLoader.getInstance(context).displayImage(cover, item.thumbnailPath, item.imagePath, true);
		} else {
			cover.setImageBitmap(null);
		}
		convertView.setBackgroundColor(bucket.selected ? 0xFFB3D9FF : Color.WHITE);
		return convertView;
	}
}

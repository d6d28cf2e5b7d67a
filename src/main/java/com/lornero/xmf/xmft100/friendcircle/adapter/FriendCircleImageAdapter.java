/*
 * Fills one grid cell per Metric with an image loaded by Universal Image Loader from the Metric's
 * label. The constructor copies the list and initialises the shared ImageLoader singleton with a
 * default configuration when it is not yet initialised; all cells share one static set of display
 * options.
 */
package com.lornero.xmf.xmft100.friendcircle.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.lornero.xmf.xmft100.R;
import com.lornero.xmf.xmft100.model.Metric;

import java.util.ArrayList;
import java.util.List;

public final class FriendCircleImageAdapter
		extends BaseAdapter {

	private Context context;

	private List images;

	protected ImageLoader imageLoader;

	private boolean pendingLoad;

	/**
	 * Placeholder while loading, error image on failure, memory and disk caching; resetting clears
	 * a recycled ImageView before the new load, so a reused cell does not show the previous
	 * picture.
	 */
	public static final DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()

			.showImageOnLoading(R.drawable.ic_empty)

			.showImageOnFail(R.drawable.ic_error)

			.resetViewBeforeLoading()

			.cacheInMemory()

			.cacheOnDisc()

			.build();

	private final class ImageViewHolder {

		public ImageView imageView;
	}

	public FriendCircleImageAdapter(final Context context, final List feedList) {
		
		imageLoader = ImageLoader.getInstance();

		this.context = context;

		images = new ArrayList();

		images.addAll(feedList);

		pendingLoad = false;

		if (!ImageLoader.getInstance().isInited()) {
			
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context));
		}
	}

	public final int getCount() {
		
		int result = 0;

		if (images == null) {
			
			result = 0;
		} else {
			
			result = images.size();
		}

		return result;
	}

	public final Object getItem(final int param) {
		
		Object result = null;

		if (images == null) {
			
			result = null;
		} else {
			
			result = (Metric) images.get(param);
		}

		return result;
	}

	public final long getItemId(final int param) {
		
		return param;
	}

	public final View getView(final int param, View convertView, ViewGroup param2) {
		
		ImageViewHolder iViewHolder = new ImageViewHolder();

		if (convertView == null) {
			
			convertView = LayoutInflater.from(context).inflate(R.layout.fc_image_item, null);

			iViewHolder.imageView = (ImageView) convertView.findViewById(R.id.image);

			convertView.setTag(iViewHolder);
		} else {
			
			// A recycled cell already carries its holder in the tag, so the holder created above
			// is dropped.
			iViewHolder = (ImageViewHolder) convertView.getTag();
		}

		final Metric metric = (Metric) images.get(param);

		// The label is used as the image URI; the loader fetches asynchronously and fills the view
		// when done.
		imageLoader.displayImage(metric.getLabel(), iViewHolder.imageView, displayOptions);

		return convertView;
	}
}

package com.lornero.xmf.xmft100.bjq.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 本地图片加载：交给Universal Image Loader异步加载本地文件
 */
public final class ImageLoader {
	private static ImageLoader instance;
	private final DisplayImageOptions options = new DisplayImageOptions.Builder()
			.cacheInMemory(true).considerExifParams(true).build();

	public static synchronized ImageLoader getInstance(Context context) {
		if (instance == null) {
			instance = new ImageLoader();
		}
		if (!com.nostra13.universalimageloader.core.ImageLoader.getInstance().isInited()) {
			com.nostra13.universalimageloader.core.ImageLoader.getInstance().init(
					ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
		}
		return instance;
	}

	/**
	 * 显示本地图片，有缩略图时用缩略图
	 */
	public void displayImage(ImageView iv, String thumbPath, String sourcePath, boolean flag) {
		String path = TextUtils.isEmpty(thumbPath) ? sourcePath : thumbPath;
		com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(
				TextUtils.isEmpty(path) ? null : "file://" + path, iv, options);
	}
}

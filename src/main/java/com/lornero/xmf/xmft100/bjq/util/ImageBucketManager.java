package com.lornero.xmf.xmft100.bjq.util;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.lornero.xmf.xmft100.bjq.model.ImageBucket;
import com.lornero.xmf.xmft100.bjq.model.ImageItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 从媒体库读取设备上的图片，按相册分组
 */
public final class ImageBucketManager {
	private static ImageBucketManager instance;
	private final Context context;

	private ImageBucketManager(Context context) {
		this.context = context;
	}

	public static synchronized ImageBucketManager getInstance(Context context) {
		if (instance == null || instance.context != context) {
			instance = new ImageBucketManager(context);
		}
		return instance;
	}

	/** 相册列表（ImageBucket），每次都重新读取媒体库，按最新的图片在前 */
	public List getBuckets() {
		LinkedHashMap<String, ImageBucket> buckets = new LinkedHashMap<String, ImageBucket>();
		Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
						MediaStore.Images.Media.BUCKET_DISPLAY_NAME }, null, null,
				MediaStore.Images.Media.DATE_MODIFIED + " DESC");
		if (cursor != null) {
			while (cursor.moveToNext()) {
				String name = cursor.getString(2);
				ImageBucket bucket = buckets.get(name);
				if (bucket == null) {
					bucket = new ImageBucket();
					bucket.bucketName = name;
					buckets.put(name, bucket);
				}
				ImageItem item = new ImageItem();
				item.imageId = cursor.getString(0);
				item.imagePath = cursor.getString(1);
				bucket.imageList.add(item);
			}
			cursor.close();
		}
		return new ArrayList(buckets.values());
	}
}

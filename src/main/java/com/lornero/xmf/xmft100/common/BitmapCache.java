package com.lornero.xmf.xmft100.common;

import android.graphics.Bitmap;

/**
 * 图片内存缓存（单例），取可用内存的1/8，以KB计
 */
public final class BitmapCache {

	private static BitmapCache instance;
	private final BitmapLruCache cache;

	private BitmapCache() {
		cache = new BitmapLruCache(this, (int) (Runtime.getRuntime().maxMemory() / 1024 / 8));
	}

	public static synchronized BitmapCache getInstance() {
		if (instance == null) {
			instance = new BitmapCache();
		}
		return instance;
	}

	public Bitmap get(String key) {
		return key == null ? null : (Bitmap) cache.get(key);
	}

	public void put(String key, Bitmap bitmap) {
		if (key != null && bitmap != null) {
			cache.put(key, bitmap);
		}
	}

	public void clearCache() {
		cache.evictAll();
	}
}

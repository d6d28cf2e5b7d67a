/*
 * Keeps decoded bitmaps in a memory LRU cache whose size is counted in kilobytes, so the capacity
 * given to the constructor is read as kilobytes too.
 */
package com.lornero.xmf.xmft100.common;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.v4.util.LruCache;

/**
 * brief 使用LruCache实现缓存，大小以KB计
 * 
 *  
 */
final class BitmapLruCache extends LruCache {

    final BitmapCache owner;

    BitmapLruCache(BitmapCache owner, int maxByteCount) {
        super(maxByteCount);
        this.owner = owner;
    }

    @TargetApi(12)
    @Override
    protected final int sizeOf(Object key, Object value) {
        Bitmap bitmap = (Bitmap) value;
        if (Build.VERSION.SDK_INT >= 12) {
            // A 100x100 ARGB_8888 bitmap is 40000 bytes and counts as 39; integer division rounds
            // down, so any bitmap under 1024 bytes counts as 0.
            return bitmap.getByteCount() / 1024;
        } else {
            return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
        }
    }

}

package com.lornero.xmf.xmft100.emoji;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.style.DynamicDrawableSpan;

/**
 * A span that replaces an Emoji unicode character with a drawable. The drawable
 * is loaded from a resource id and scaled to a square of the given size.
 */
class EmojiDrawableSpan extends DynamicDrawableSpan {

	private final Context context;
	private final int size;
	private final int resId;
	private Drawable cachedDrawable;

	public EmojiDrawableSpan(Context context, int resId, int size) {
		this.context = context;
		this.resId = resId;
		this.size = size;
	}

	/**
	 * Loads the drawable lazily and only once, then keeps it. If loading throws, null is returned
	 * and the next call tries again.
	 */
	@Override
	public Drawable getDrawable() {
		if (cachedDrawable == null) {
			try {
				cachedDrawable = context.getResources().getDrawable(resId);
				// Bounds are square, size by size pixels, whatever the drawable's own aspect ratio
				// is.
				cachedDrawable.setBounds(0, 0, size, size);
			} catch (Exception e) {
				// Ignore this span
			}
		}
		return cachedDrawable;
	}
	
}

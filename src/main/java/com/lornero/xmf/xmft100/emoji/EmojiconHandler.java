/*
 * Maps a fixed set of emoji code points to drawables. addEmojis first drops spans from an earlier
 * pass, then covers each mapped code point in the text with an EmojiDrawableSpan of the given
 * size.
 */
package com.lornero.xmf.xmft100.emoji;

import android.content.Context;
import android.text.Spannable;
import android.text.Spanned;
import android.util.SparseIntArray;

import com.lornero.xmf.xmft100.R;

/**
 * Puts an EmojiDrawableSpan over each emoji code point that has a drawable.
 */
final class EmojiconHandler {

	private static final SparseIntArray EMOJIS = new SparseIntArray();

	static {
		EMOJIS.put(0x1f600, R.drawable.emoji_1f600);
		EMOJIS.put(0x1f601, R.drawable.emoji_1f601);
		EMOJIS.put(0x1f602, R.drawable.emoji_1f602);
		EMOJIS.put(0x1f603, R.drawable.emoji_1f603);
		EMOJIS.put(0x1f609, R.drawable.emoji_1f609);
		EMOJIS.put(0x1f60a, R.drawable.emoji_1f60a);
		EMOJIS.put(0x1f60d, R.drawable.emoji_1f60d);
		EMOJIS.put(0x1f622, R.drawable.emoji_1f622);
	}

	private EmojiconHandler() {
	}

	static void addEmojis(Context context, Spannable text, int emojiSize) {
		// Spans from an earlier pass go first: EmojiconEditText re-runs this over the whole text on
		// every change, and the first pass ran with size 0.
		for (EmojiDrawableSpan span : text.getSpans(0, text.length(), EmojiDrawableSpan.class)) {
			text.removeSpan(span);
		}
		for (int i = 0; i < text.length();) {
			int codePoint = Character.codePointAt(text, i);
			// Every mapped code point is above U+FFFF and takes two chars, so 0x1f600 found at i
			// gets a span from i to i + 2.
			int count = Character.charCount(codePoint);
			// SparseIntArray.get returns 0 for an absent key, and resource ids are never 0, so 0
			// means there is no drawable.
			int resId = EMOJIS.get(codePoint);
			if (resId != 0) {
				text.setSpan(new EmojiDrawableSpan(context, resId, emojiSize), i, i + count,
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			i += count;
		}
	}
}

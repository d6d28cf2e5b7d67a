/*
 * Shows text with emoji spans sized to a configured dimension: each setText call copies the text
 * into a SpannableStringBuilder, lets EmojiconHandler add emoji spans at emojiSize, then passes
 * the result on to TextView.
 */
package com.lornero.xmf.xmft100.emoji;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.widget.TextView;

import com.lornero.xmf.xmft100.Styleables;

/**
 * <p>
 * Display Emoji 4 Android. Inline emoticions will be resized so that they fit
 * inline.
 * </p>
 */
public class EmojiconTextView extends TextView {

	private int emojiSize;

	public EmojiconTextView(Context context) {
		super(context);
		loadAttributes(null);
	}

	public EmojiconTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		loadAttributes(attrs);
	}

	public EmojiconTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		loadAttributes(attrs);
	}

	private void loadAttributes(AttributeSet attrs) {
		if (attrs == null) {
			// Without attributes the emoji size follows the current text size, truncated to whole
			// pixels.
			emojiSize = (int) getTextSize();
		} else {
			final TypedArray a = getContext().obtainStyledAttributes(attrs, Styleables.Styleable.Emojicon);
			emojiSize = (int) a.getDimension(0, getTextSize());
			a.recycle();
		}

		// Runs setText again now that emojiSize is set, so any text assigned during the superclass
		// constructor gets its spans at this size.
		setText(getText());
	}

	@Override
	public void setText(CharSequence text, BufferType type) {
		SpannableStringBuilder mSpanBuilder = new SpannableStringBuilder(text == null ? "" : text);
		EmojiconHandler.addEmojis(getContext(), mSpanBuilder, emojiSize);
		super.setText(mSpanBuilder, type);
	}
}

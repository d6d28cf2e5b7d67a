package com.lornero.xmf.xmft100.emoji;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.EditText;

import com.lornero.xmf.xmft100.Styleables;

/**
 * Display Emoji 4 Android. The icons will resized so that they fit in to typed
 * text. Typed text can be modified afterwards.
 */
public class EmojiconEditText extends EditText {

	private int emojiSize;

	public EmojiconEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		loadAttributes(attrs);
	}

	public EmojiconEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		loadAttributes(attrs);
	}

	private void loadAttributes(AttributeSet attrs) {
		final TypedArray a = getContext().obtainStyledAttributes(attrs, Styleables.Styleable.Emojicon);
		// The attribute at index 0 of the Emojicon styleable sets the emoji size; when it is
		// absent, the current text size is used, so emojis match the glyph height.
		emojiSize = (int) a.getDimension(0, getTextSize());
		a.recycle();

		// Setting the text again makes the emoji spans get built now that emojiSize is known;
		// spans built earlier during construction had a size of zero.
		setText(getText());
	}

	/**
	 * Re-applies the emoji spans to the edited text whenever it changes.
	 */
	@Override
	protected void onTextChanged(CharSequence text, int start, int before, int after) {
		// Spans are added to the live Editable rather than to a copy, so emojis typed or pasted
		// are replaced in place with no new setText loop.
		EmojiconHandler.addEmojis(getContext(), getText(), emojiSize);
	}
}

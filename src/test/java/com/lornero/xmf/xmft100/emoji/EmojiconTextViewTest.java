/*
 * Checks that the emoji views replace emoji code points with EmojiDrawableSpan images sized by the
 * emojiconSize attribute, both in a text view and in an edit text as text is typed.
 */
package com.lornero.xmf.xmft100.emoji;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.text.Spanned;
import android.util.AttributeSet;

import com.lornero.xmf.xmft100.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EmojiconTextViewTest {

	/**
	 * Collects every emoji span over the whole text; the cast needs the view's text to be Spanned.
	 */
	private static EmojiDrawableSpan[] spans(CharSequence text) {
		return ((Spanned) text).getSpans(0, text.length(), EmojiDrawableSpan.class);
	}

	@Test
	public void emojiCodePointsAreDrawnAsImagesOfTheSetSize() {
		Context c = RuntimeEnvironment.getApplication();
		AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.emojiconSize, "24px").build();
		EmojiconTextView view = new EmojiconTextView(c, attrs);
		// 😀 has a drawable, ✌ (U+270C) has none
		view.setText("好\uD83D\uDE00\u270C");
		EmojiDrawableSpan[] s = spans(view.getText());
		assertEquals(1, s.length);
		// The span covers indices 1 to 3: the one-char 好 takes index 0 and the emoji is a
		// surrogate pair, two chars long.
		assertEquals(1, ((Spanned) view.getText()).getSpanStart(s[0]));
		assertEquals(3, ((Spanned) view.getText()).getSpanEnd(s[0]));
		assertEquals(24, s[0].getDrawable().getBounds().width());

		// typing re-runs over the whole text: one span an emoji, none left over from earlier passes
		EmojiconEditText edit = new EmojiconEditText(c, attrs);
		edit.getText().append("\uD83D\uDE0D");
		edit.getText().append("a\uD83D\uDE22");
		// Two emoji were typed in two appends, so there are exactly two spans; spans added again
		// over the first emoji would make three.
		assertEquals(2, spans(edit.getText()).length);
		assertEquals(24, spans(edit.getText())[1].getDrawable().getBounds().height());
	}
}

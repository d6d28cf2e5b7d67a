package com.lornero.xmf.xmft100;

/**
 * The attribute sets the custom views read, as aapt generates them from res/values/attrs.xml.
 */
public final class Styleables {

	public static final class Styleable {
		public static final int[] CircleProgressBar = R.styleable.CircleProgressBar;
		public static final int[] Emojicon = R.styleable.Emojicon;
	}
}

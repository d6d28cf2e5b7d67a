/*
 * A WebView whose settings hide the on-screen zoom buttons from construction; whether pinch zoom
 * works depends on settings made elsewhere.
 */
package com.lornero.xmf.xmft100.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 可缩放但不显示屏幕上的缩放按钮的 WebView。
 */
public class WebViewNoZoomControls extends WebView {

	public WebViewNoZoomControls(Context context, AttributeSet attrs) {
		super(context, attrs);
		getSettings().setDisplayZoomControls(false);
	}
}

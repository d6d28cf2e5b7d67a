/*
 * Every link returns true, so WebView never navigates on its own. The client loads the URL itself
 * unless it contains 114so, in which case the click does nothing. Each finished page's URL is
 * stored in the activity's currentUrl.
 */
package com.lornero.xmf.xmft100.ui.webview;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 自定义WebViewClient，在当前WebView中打开超链接
 */
final class WebPageClient extends WebViewClient {
	
	final DYJLWebViewActivity activity;
	
	WebPageClient(DYJLWebViewActivity activity){
		this.activity=activity;
	}
	
	@Override
	public final void onPageFinished(WebView view, String url) {
		activity.currentUrl = url;
		super.onPageFinished(view, url);
	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (!url.contains("114so")) {
			view.loadUrl(url);
		}
		return true;
	}

}

/*
 * Web view client for the XSXQ activity. After each page load it stores the address in the
 * activity's currentUrl and shows at most one of the edit, publish and delete layouts, chosen from
 * the activity's flags. Link taps load in this same view unless the address contains "114so".
 */
package com.lornero.xmf.xmft100.ui.webview;

import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * webView加载完成或开始加载链接唯一监听客户端
 * @file name : XSXQWebViewClient.java
 * @encoding UTF-8
 */
final class XSXQWebViewClient extends WebViewClient {
	/** 用来引用所抽取的Activity对象，以使用activity中原来的工具等 */
	final XSXQWebViewActivity activity;
	
	XSXQWebViewClient(final XSXQWebViewActivity activity) {
		this.activity = activity;
	}
	
	@Override 
	public final void onPageFinished(final WebView webView, final String url) {
		System.out.println("显示时间2：" + System.currentTimeMillis());
		Log.i("**88**", url);
		
		activity.currentUrl = url;
		
		super.onPageFinished(webView, url);
		
		// 根据当前状态只显示对应的一个布局
		if (activity.isActive) {
			activity.editLayout.setVisibility(View.VISIBLE);
			activity.publishLayout.setVisibility(View.GONE);
			activity.deleteLayout.setVisibility(View.GONE);
		} else if (activity.isLoading) {
			activity.editLayout.setVisibility(View.GONE);
			activity.publishLayout.setVisibility(View.VISIBLE);
			activity.deleteLayout.setVisibility(View.GONE);
		} else if (activity.hasError) {
			activity.editLayout.setVisibility(View.GONE);
			activity.publishLayout.setVisibility(View.GONE);
			activity.deleteLayout.setVisibility(View.VISIBLE);
		} else {// 全部隐藏
			activity.editLayout.setVisibility(View.GONE);
			activity.publishLayout.setVisibility(View.GONE);
			activity.deleteLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public final boolean shouldOverrideUrlLoading(final WebView webView, final String url) {
		// 链接不包含"114so"时才在该webView中打开
		if (!url.contains("114so")) {
			webView.loadUrl(url);
		}
		
		// Returning true means WebView never opens links itself, so addresses containing "114so"
		// are dropped.
		return true;
	}
}

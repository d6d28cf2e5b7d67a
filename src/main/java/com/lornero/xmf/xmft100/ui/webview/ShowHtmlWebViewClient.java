/*
 * Web view client for the show-HTML activity. It records each finished page's address in the
 * activity's currentUrl and starts every video and audio element on that page through injected
 * JavaScript. Link taps load in the same view unless the address contains "114so".
 */
package com.lornero.xmf.xmft100.ui.webview;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * webView加载完成或开始加载链接唯一监听客户端
 * @file name : ShowHtmlWebViewClient.java
 * @encoding UTF-8
 */
final class ShowHtmlWebViewClient extends WebViewClient {
	/** 用来引用所抽取的Activity对象，以使用activity中原来的工具等 */
	final ShowHtmlWebViewActivity activity;
	
	ShowHtmlWebViewClient(final ShowHtmlWebViewActivity activity) {
		this.activity = activity;
	}

	@Override
    public final void onPageFinished(final WebView webView, final String url) {
		activity.currentUrl = url;
		
		super.onPageFinished(webView, url);
		
		// 页面加载完成后自动播放页面中的视频和音频
		activity.webView.loadUrl("javascript:(function() { " 
				+ "var videos = document.getElementsByTagName('video'); " 
				+ "if(videos!=null){for(var i=0;i<videos.length;i++){videos[i].play();}} "
				+ "var audios = document.getElementsByTagName('audio'); " 
				+ "if(audios!=null){for(var i=0;i<audios.length;i++){audios[i].play();}}" + "})()");
	}

	@Override
    public final boolean shouldOverrideUrlLoading(final WebView webView, final String url) {
		// 链接不包含"114so"时才在该webView中打开
		if (!url.contains("114so")) {
			webView.loadUrl(url);
		}
		// Returning true tells WebView that the client handled the link, so an address containing
		// "114so" is not opened anywhere.
		return true;
	}
}

/*
 * Switches between the book detail WebView and its error layout as pages load, and calls super
 * first in each callback so the jsbridge base client keeps working.
 */
package com.activity.bookInfo;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;
import com.utils.LogUtil;

/**
 * 书籍详情页面的WebViewClient：页面加载完成后注入jsbridge并显示WebView；
 * 加载出错时隐藏WebView，显示"点击重新加载"的错误页（errorview，点击error_tv重新加载）
 */
class BookDetailWebViewClient extends BridgeWebViewClient {
	final BookDescActivity activity;
	/** 本次加载是否出错 */
	private boolean loadFailed = false;

	BookDetailWebViewClient(BookDescActivity activity, BridgeWebView webView) {
		super(webView);
		this.activity = activity;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		// Cleared at the start of every load, so a retry after an error can show the WebView
		// again.
		loadFailed = false;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		LogUtil.logDebug("onPageFinished:" + url);
		// WebView still calls onPageFinished after a failed load, so without this check the error
		// layout would be hidden and the broken page shown.
		if (!loadFailed) {
			activity.errorLayout.setVisibility(View.GONE);
			activity.webView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
		LogUtil.logDebug("onReceivedError:" + errorCode + " " + description);
		loadFailed = true;
		activity.webView.setVisibility(View.INVISIBLE);
		activity.errorLayout.setVisibility(View.VISIBLE);
	}
}

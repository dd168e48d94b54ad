/*
 * Pull-to-refresh handler for the description page. A pull is allowed when the library reports
 * that the content can be pulled down. Starting a refresh reloads bookDetailUrl in the WebView.
 */
package com.activity.bookInfo;

import android.view.View;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

class RefreshHandler implements PtrHandler {
	final BookDescActivity activity;
	final PtrFrameLayout layout;

	RefreshHandler(BookDescActivity activity, PtrFrameLayout layout) {
		this.activity = activity;
		this.layout = layout;
	}

	@Override
	public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
		return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
	}

	@Override
	public void onRefreshBegin(PtrFrameLayout frame) {
		activity.webView.loadUrl(activity.bookDetailUrl);
		// The refresh header is closed by RefreshRunnable after a fixed 1000 ms, not when the page
		// finishes loading.
		layout.postDelayed(new RefreshRunnable(this), 1000);
	}
}

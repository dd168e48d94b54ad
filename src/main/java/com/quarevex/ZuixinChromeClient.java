/*
 * Mirrors WebView load progress into RankingzuixinFragment's progress bar. At 100 it sets loadOk,
 * which stops loadData and ZuixinRetryTask from loading again, hides the bar and shifts the
 * scroll.
 */
package com.quarevex;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.utils.LogUtil;

final class ZuixinChromeClient extends WebChromeClient {
	final RankingzuixinFragment fragment;
	ZuixinChromeClient(RankingzuixinFragment fragment){
		this.fragment =fragment;
	}
	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		super.onProgressChanged(view, newProgress);
		if ( newProgress >= 100 )
		{
			fragment.loadOk = true;
			LogUtil.logDebug("isLoadOK:" + fragment.loadOk);
			fragment.progressBar.setVisibility(View.INVISIBLE);
			// nudge the scroll position by one pixel after loading
			fragment.webView.scrollTo(fragment.webView.getScrollX(), fragment.webView.getScrollY()+1);
		}
		else
		{
			// Below 100 a hidden bar is shown again, so a new load shows its progress from the
			// start.
			if ( View.INVISIBLE == fragment.progressBar.getVisibility() )
			{
				fragment.progressBar.setVisibility(View.VISIBLE);
			}
			fragment.progressBar.setProgress(newProgress);
		}
	}
}

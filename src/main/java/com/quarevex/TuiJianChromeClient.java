/*
 * Mirrors WebView load progress into RankingTuiJianFragment's progress bar. At 100 it sets the
 * fragment's loading flag, which stops TuiJianRetryTask, and hides the bar. It also re-enables
 * network images through the stored WebSettings if the fragment had blocked them.
 */
package com.quarevex;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.utils.LogUtil;

final class TuiJianChromeClient extends WebChromeClient {
	final RankingTuiJianFragment fragment;
	final WebSettings paramWebSettings;
	TuiJianChromeClient(RankingTuiJianFragment fragment, WebSettings settings){
		this.fragment = fragment;
		this.paramWebSettings = settings;
	}
	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		super.onProgressChanged(view, newProgress);
		if ( newProgress >= 100 )
		{
			fragment.loading = true;
			LogUtil.logDebug("isLoadOK:" + fragment.loading);
			fragment.progressBar.setVisibility(View.INVISIBLE);
			// unblock network images once the page has loaded
			if (fragment.networkImageBlocked)
			{
				paramWebSettings.setBlockNetworkImage(false);
				fragment.networkImageBlocked = false;
			}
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

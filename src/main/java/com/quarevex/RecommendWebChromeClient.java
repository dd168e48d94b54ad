/*
 * Reports WebView load progress to the recommend fragment. The superclass handler runs first,
 * progress below 100 is drawn on the fragment's bar, and 100 or more sets loadOk, which
 * RecommendLoadTimeoutTask reads to stop polling.
 */
package com.quarevex;

import android.webkit.WebChromeClient;
import android.view.View;
import android.webkit.WebView;

import com.utils.LogUtil;

// tracks WebView load progress, updates progressBar and marks loadOk at 100
class RecommendWebChromeClient extends WebChromeClient {
    final RecommendFragment recommendFragment;

    RecommendWebChromeClient(RecommendFragment fragment) {
        recommendFragment = fragment;
    }

    @Override
    public void onProgressChanged(WebView webView, int progress) {
        super.onProgressChanged(webView, progress);
        if (progress >= 100) {
            recommendFragment.loadOk = true;
            LogUtil.logDebug("isLoadOK:" + recommendFragment.loadOk);
            recommendFragment.progressBar.setVisibility(View.INVISIBLE);
        } else {
            // 4 is the value of View.INVISIBLE, so the bar is shown again only after a completed
            // load has hidden it.
            if (4 == recommendFragment.progressBar.getVisibility()) {
                recommendFragment.progressBar.setVisibility(View.VISIBLE);
            }
            recommendFragment.progressBar.setProgress(progress);
        }
    }
}

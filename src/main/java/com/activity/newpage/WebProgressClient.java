/*
 * Mirrors a WebView's loading progress for HomePageWebActivity in a ProgressBar, hiding the bar
 * once progress reaches 100.
 */
package com.activity.newpage;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

/**
 * webview 进度条封装
 */
class WebProgressClient extends WebChromeClient {
    final HomePageWebActivity activity;
    final ProgressBar progressBar;
    WebProgressClient(HomePageWebActivity mContext, ProgressBar pBar) {
        this.activity = mContext;
        this.progressBar = pBar;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if(newProgress >= 100){
            // INVISIBLE keeps the bar's space in the layout. The next report below 100, such as
            // when a new page starts, makes the bar visible again.
            progressBar.setVisibility(View.INVISIBLE);
        }else{
            if(View.INVISIBLE == progressBar.getVisibility()){
                progressBar.setVisibility(View.VISIBLE);
            }
            progressBar.setProgress(newProgress);
        }
        super.onProgressChanged(view, newProgress);
    }
}

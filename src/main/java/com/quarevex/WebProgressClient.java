/*
 * Tracks RankingReDuFragment's WebView load progress. Below 100 it shows the progress bar and sets
 * its value. At 100 it hides the bar and sets the fragment's loading flag, which
 * LoadTimeoutRunnable checks to stop its retry timer.
 */
package com.quarevex;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.utils.LogUtil;

/** WebView装载进度 */
class WebProgressClient extends WebChromeClient {
    /** 外部RankingReDuFragment类 */
    final RankingReDuFragment fragment;

    /**
     * 构造器
     *
     * @param fragment 外部RankingReDuFragment类
     */
    WebProgressClient(RankingReDuFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        if (newProgress >= 100) {
            // 加载完成，隐藏进度条
            fragment.loading = true;
            LogUtil.logDebug("isLoadOK:" + fragment.loading);
            fragment.progressBar.setVisibility(View.INVISIBLE);
            // 将WebView滚动1像素以刷新显示
            fragment.webView.scrollTo(fragment.webView.getScrollX(), fragment.webView.getScrollY() + 1);
        } else {
            // Only an INVISIBLE bar is made visible again, so a bar set to GONE elsewhere stays
            // hidden while its progress value still updates.
            if (View.INVISIBLE == fragment.progressBar.getVisibility()) {
                fragment.progressBar.setVisibility(View.VISIBLE);
            }
            // 设置进度值
            fragment.progressBar.setProgress(newProgress);
        }
    }
}

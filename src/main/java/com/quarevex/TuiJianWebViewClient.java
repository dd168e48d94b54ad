package com.quarevex;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;
import com.utils.LogUtil;

/**
 * 编辑推荐页面的WebViewClient：页面加载完成后注入jsbridge并显示WebView；
 * 加载出错时隐藏WebView，显示"点击重新加载"的错误页
 */
class TuiJianWebViewClient extends BridgeWebViewClient {
    /** 外部RankingTuiJianFragment类 */
    final RankingTuiJianFragment fragment;
    /** 本次加载是否出错 */
    private boolean loadFailed = false;

    /**
     * 构造器
     *
     * @param fragment 外部RankingTuiJianFragment类
     * @param webView  页面所在的BridgeWebView
     */
    TuiJianWebViewClient(RankingTuiJianFragment fragment, BridgeWebView webView) {
        super(webView);
        this.fragment = fragment;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        loadFailed = false;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        LogUtil.logDebug("onPageFinished:" + url);
        if (!loadFailed) {
            fragment.errorView.setVisibility(View.GONE);
            fragment.webView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        LogUtil.logDebug("onReceivedError:" + errorCode + " " + description);
        loadFailed = true;
        fragment.webView.setVisibility(View.INVISIBLE);
        fragment.errorView.setVisibility(View.VISIBLE);
    }
}

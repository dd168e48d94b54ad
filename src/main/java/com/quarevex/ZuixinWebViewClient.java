package com.quarevex;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;
import com.utils.LogUtil;

/**
 * 最新上传页面的WebViewClient：页面加载完成后注入jsbridge并显示WebView；
 * 加载出错时隐藏WebView，显示"点击重新加载"的错误页
 */
class ZuixinWebViewClient extends BridgeWebViewClient {
    /** 外部RankingzuixinFragment类 */
    final RankingzuixinFragment fragment;
    /** 本次加载是否出错 */
    private boolean loadFailed = false;

    /**
     * 构造器
     *
     * @param fragment 外部RankingzuixinFragment类
     * @param webView  页面所在的BridgeWebView
     */
    ZuixinWebViewClient(RankingzuixinFragment fragment, BridgeWebView webView) {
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
            fragment.errorLayout.setVisibility(View.GONE);
            fragment.webView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        LogUtil.logDebug("onReceivedError:" + errorCode + " " + description);
        loadFailed = true;
        fragment.webView.setVisibility(View.INVISIBLE);
        fragment.errorLayout.setVisibility(View.VISIBLE);
    }
}

/*
 * Switches between the WebView and an error view based on whether the current page load failed.
 * onPageStarted clears the failure flag, and onReceivedError sets it and shows the error view.
 * onPageFinished shows the page only when no error was recorded, because WebView still calls
 * onPageFinished after an error.
 */
package com.quarevex;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;
import com.utils.LogUtil;

/**
 * 排行与推荐页面（热度、编辑推荐、最新上传、推荐）共用的WebViewClient：页面加载完成后注入jsbridge并显示WebView；
 * 加载出错时隐藏WebView，显示"点击重新加载"的错误页
 */
class ReDuWebViewClient extends BridgeWebViewClient {
    /** 页面的错误页 */
    final View errorView;
    /** 本次加载是否出错 */
    private boolean loadFailed = false;

    /**
     * 构造器
     *
     * @param errorView 页面的错误页
     * @param webView   页面所在的BridgeWebView
     */
    ReDuWebViewClient(View errorView, BridgeWebView webView) {
        super(webView);
        this.errorView = errorView;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        // The flag is reset for every load, so a retry after an error can show the page again.
        loadFailed = false;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        LogUtil.logDebug("onPageFinished:" + url);
        if (!loadFailed) {
            errorView.setVisibility(View.GONE);
            view.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // This older overload reports failures of the main page only, so a failed image or script
        // on the page does not bring up the error view.
        super.onReceivedError(view, errorCode, description, failingUrl);
        LogUtil.logDebug("onReceivedError:" + errorCode + " " + description);
        loadFailed = true;
        // INVISIBLE keeps the WebView's place in the layout, unlike GONE, so the layout does not
        // shift while the error view is shown.
        view.setVisibility(View.INVISIBLE);
        errorView.setVisibility(View.VISIBLE);
    }
}

// Stands in for lzyzsd JsBridge's com.github.lzyzsd.jsbridge.BridgeWebViewClient.
package com.github.lzyzsd.jsbridge;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Puts the page side of the bridge (window.WebViewJavascriptBridge) into each loaded page. A page's
 * own client extends this one and calls super.onPageFinished.
 */
public class BridgeWebViewClient extends WebViewClient {
    private final BridgeWebView webView;

    public BridgeWebViewClient(BridgeWebView webView) {
        this.webView = webView;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        webView.loadBridgeJs();
    }
}

// Stands in for lzyzsd JsBridge's com.github.lzyzsd.jsbridge.DefaultHandler.
package com.github.lzyzsd.jsbridge;

/** Answers what the page sends without a handler name. */
public class DefaultHandler implements BridgeHandler {
    @Override
    public void handler(String data, CallBackFunction function) {
        if (function != null) {
            function.onCallBack("DefaultHandler response data");
        }
    }
}

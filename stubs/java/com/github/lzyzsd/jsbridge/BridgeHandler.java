// Stands in for lzyzsd JsBridge's com.github.lzyzsd.jsbridge.BridgeHandler.
package com.github.lzyzsd.jsbridge;

/** Answers a page's call of a handler registered under a name; runs on the main thread. */
public interface BridgeHandler {
    void handler(String data, CallBackFunction function);
}

// Stands in for lzyzsd JsBridge's com.github.lzyzsd.jsbridge.CallBackFunction.
package com.github.lzyzsd.jsbridge;

/** Receives the answer of the other side (page or app); runs on the main thread. */
public interface CallBackFunction {
    void onCallBack(String data);
}

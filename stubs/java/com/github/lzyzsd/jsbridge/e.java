// Stands in for lzyzsd JsBridge's CallBackFunction under the shrunk name some callers use (com.github.lzyzsd.jsbridge.e).
package com.github.lzyzsd.jsbridge;

/** CallBackFunction as the shrunk library named it: a(data) is onCallBack(data). */
public interface e {
    void a(String data);
}

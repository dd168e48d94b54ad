// Stands in for lzyzsd JsBridge's BridgeHandler under the shrunk name some callers use (com.github.lzyzsd.jsbridge.a).
package com.github.lzyzsd.jsbridge;

/** BridgeHandler as the shrunk library named it: a(data, function) is handler(data, function). */
public interface a {
    void a(String data, e function);
}

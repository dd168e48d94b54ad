// Stands in for lzyzsd JsBridge's com.github.lzyzsd.jsbridge.BridgeWebView.
package com.github.lzyzsd.jsbridge;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * A WebView with a two-way bridge to its page, in the page API of JsBridge:
 * the page calls WebViewJavascriptBridge.callHandler(name, data, callback) to reach a handler
 * registered here with registerHandler (send(data, callback) reaches the default handler), and
 * registers its own handlers with WebViewJavascriptBridge.registerHandler(name, function(data,
 * responseCallback)) for callHandler here. The page side is put in by BridgeWebViewClient when a
 * page finishes loading, which fires the document event WebViewJavascriptBridgeReady. Messages
 * go to the app through a JavascriptInterface named _jsbridge; handlers and callbacks here run on
 * the main thread.
 */
public class BridgeWebView extends WebView {
    static final String BRIDGE_JS = "(function(){"
            + "if(window.WebViewJavascriptBridge){return;}"
            + "var handlers={},callbacks={},uid=0,defaultHandler=null;"
            + "function str(d){return d==null?'':(typeof d=='string'?d:JSON.stringify(d));}"
            + "function send(name,data,cb){var id='';"
            + "if(cb){id='cb_'+(++uid)+'_'+new Date().getTime();callbacks[id]=cb;}"
            + "window._jsbridge.send(name==null?'':name,str(data),id);}"
            + "window.WebViewJavascriptBridge={"
            + "init:function(h){defaultHandler=h;},"
            + "send:function(data,cb){send(null,data,cb);},"
            + "registerHandler:function(name,h){handlers[name]=h;},"
            + "callHandler:function(name,data,cb){send(name,data,cb);},"
            + "_handleMessageFromNative:function(json){var m=JSON.parse(json);"
            + "if(m.responseId){var cb=callbacks[m.responseId];"
            + "if(cb){delete callbacks[m.responseId];cb(m.responseData);}return;}"
            + "var h=m.handlerName?handlers[m.handlerName]:defaultHandler;"
            + "var respond=function(d){if(m.callbackId){window._jsbridge.response(m.callbackId,str(d));}};"
            + "if(h){h(m.data,respond);}}};"
            + "var ev=document.createEvent('Events');ev.initEvent('WebViewJavascriptBridgeReady');"
            + "ev.bridge=window.WebViewJavascriptBridge;document.dispatchEvent(ev);"
            + "})();";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, BridgeHandler> handlers = new HashMap<String, BridgeHandler>();
    private final Map<String, CallBackFunction> responseCallbacks = new HashMap<String, CallBackFunction>();
    private BridgeHandler defaultHandler = new DefaultHandler();
    private long uniqueId = 0;

    public BridgeWebView(Context context) {
        super(context);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new PageSide(), "_jsbridge");
        setWebViewClient(new BridgeWebViewClient(this));
    }

    public void registerHandler(String handlerName, BridgeHandler handler) {
        if (handler != null) {
            handlers.put(handlerName, handler);
        }
    }

    public void setDefaultHandler(BridgeHandler handler) {
        defaultHandler = handler;
    }

    /** Calls the handler the page registered under this name; its answer comes to callBack. */
    public void callHandler(String handlerName, String data, CallBackFunction callBack) {
        JSONObject message = new JSONObject();
        try {
            message.put("handlerName", handlerName);
            message.put("data", data);
            if (callBack != null) {
                String callbackId = "JAVA_CB_" + (++uniqueId) + "_" + System.currentTimeMillis();
                responseCallbacks.put(callbackId, callBack);
                message.put("callbackId", callbackId);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        toPage(message);
    }

    /** Puts the page side of the bridge into the current page (it does nothing if already there). */
    void loadBridgeJs() {
        runJs(BRIDGE_JS);
    }

    /**
     * Every message carries BRIDGE_JS ahead of it, so it is sent straight away, even before a page
     * has finished loading. The JsBridge library instead holds such startup messages until the
     * page has loaded. A message naming a handler the page has not registered yet is dropped by
     * the page side, and its callback is never called.
     */
    private void toPage(JSONObject message) {
        runJs(BRIDGE_JS + "window.WebViewJavascriptBridge._handleMessageFromNative("
                + JSONObject.quote(message.toString()) + ");");
    }

    private void runJs(final String js) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    runJs(js);
                }
            });
            return;
        }
        if (Build.VERSION.SDK_INT >= 19) {
            evaluateJavascript(js, null);
        } else {
            loadUrl("javascript:" + js);
        }
    }

    /** What the page calls; each call goes on to the main thread. */
    private class PageSide {
        @JavascriptInterface
        public void send(final String handlerName, final String data, final String callbackId) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    BridgeHandler handler = handlerName == null || handlerName.length() == 0
                            ? defaultHandler : handlers.get(handlerName);
                    if (handler == null) {
                        return;
                    }
                    handler.handler(data, new CallBackFunction() {
                        @Override
                        public void onCallBack(String answer) {
                            if (callbackId == null || callbackId.length() == 0) {
                                return;
                            }
                            JSONObject response = new JSONObject();
                            try {
                                response.put("responseId", callbackId);
                                response.put("responseData", answer == null ? "" : answer);
                            } catch (JSONException e) {
                                throw new IllegalStateException(e);
                            }
                            toPage(response);
                        }
                    });
                }
            });
        }

        @JavascriptInterface
        public void response(final String callbackId, final String data) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    CallBackFunction callBack = responseCallbacks.remove(callbackId);
                    if (callBack != null) {
                        callBack.onCallBack(data);
                    }
                }
            });
        }
    }
}

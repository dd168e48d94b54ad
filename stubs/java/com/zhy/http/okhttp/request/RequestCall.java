// Stands in for okhttputils' com.zhy.http.okhttp.request.RequestCall.
package com.zhy.http.okhttp.request;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * One built request with its own timeouts. execute(callback) runs it asynchronously; the callback
 * parses the body on okhttp's thread and gets onResponse / onError, then onAfter, on the main thread.
 */
public class RequestCall {
    private final Request request;
    private long readTimeOut;
    private long writeTimeOut;
    private long connTimeOut;

    public RequestCall(Request request) {
        this.request = request;
    }

    /** Read timeout in ms. */
    public RequestCall readTimeOut(long ms) {
        readTimeOut = ms;
        return this;
    }

    /** Write timeout in ms. */
    public RequestCall writeTimeOut(long ms) {
        writeTimeOut = ms;
        return this;
    }

    /** Connect timeout in ms. */
    public RequestCall connTimeOut(long ms) {
        connTimeOut = ms;
        return this;
    }

    public void execute(final Callback callback) {
        OkHttpClient client = OkHttpUtils.getOkHttpClient();
        if (readTimeOut > 0 || writeTimeOut > 0 || connTimeOut > 0) {
            OkHttpClient.Builder builder = client.newBuilder();
            if (readTimeOut > 0) builder.readTimeout(readTimeOut, TimeUnit.MILLISECONDS);
            if (writeTimeOut > 0) builder.writeTimeout(writeTimeOut, TimeUnit.MILLISECONDS);
            if (connTimeOut > 0) builder.connectTimeout(connTimeOut, TimeUnit.MILLISECONDS);
            client = builder.build();
        }
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliverError(call, e, callback);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (call.isCanceled()) {
                        deliverError(call, new IOException("Canceled!"), callback);
                        return;
                    }
                    if (!response.isSuccessful()) {
                        deliverError(call, new IOException("request failed , reponse's code is : " + response.code()), callback);
                        return;
                    }
                    Object result = callback == null ? null : callback.parseNetworkResponse(response);
                    deliverResult(result, callback);
                } catch (Exception e) {
                    deliverError(call, e, callback);
                } finally {
                    if (response.body() != null) {
                        response.body().close();
                    }
                }
            }
        });
    }

    private static void deliverError(final Call call, final Exception e, final Callback callback) {
        if (callback == null) return;
        OkHttpUtils.getDelivery().post(new Runnable() {
            @Override
            public void run() {
                callback.onError(call, e);
                callback.onAfter();
            }
        });
    }

    @SuppressWarnings("unchecked")
    private static void deliverResult(final Object result, final Callback callback) {
        if (callback == null) return;
        OkHttpUtils.getDelivery().post(new Runnable() {
            @Override
            public void run() {
                callback.onResponse(result);
                callback.onAfter();
            }
        });
    }
}

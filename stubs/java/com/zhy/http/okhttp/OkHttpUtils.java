// Stands in for okhttputils' com.zhy.http.okhttp.OkHttpUtils (okhttp-utils), on okhttp 3.3.1.
package com.zhy.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.builder.PostFormBuilder;

import okhttp3.OkHttpClient;

/**
 * Entry point of the request chains: post() or get(), then url(...), build(), the timeouts and
 * execute(callback) on the builder and RequestCall below.
 */
public class OkHttpUtils {
    private static OkHttpClient client;
    private static Handler delivery;

    /** A POST of an application/x-www-form-urlencoded form. */
    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }

    /** A plain GET. */
    public static GetBuilder get() {
        return new GetBuilder();
    }

    /** The one client every request starts from (per-call timeouts derive a client from it). */
    public static synchronized OkHttpClient getOkHttpClient() {
        if (client == null) {
            client = new OkHttpClient();
        }
        return client;
    }

    /** Callbacks are delivered on the Android main thread through this handler. */
    public static synchronized Handler getDelivery() {
        if (delivery == null) {
            delivery = new Handler(Looper.getMainLooper());
        }
        return delivery;
    }
}

// Stands in for okhttputils' com.zhy.http.okhttp.OkHttpUtils (okhttp-utils), on okhttp 3.3.1.
package com.zhy.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.builder.PostFormBuilder;

import okhttp3.OkHttpClient;

/**
 * Entry point of the request chains. The app calls post() and get() under the shrunk library's
 * names e() and d(); every chain goes on with the builder and RequestCall below.
 */
public class OkHttpUtils {
    private static OkHttpClient client;
    private static Handler delivery;

    /** okhttputils' post(): a POST of an application/x-www-form-urlencoded form. */
    public static PostFormBuilder e() {
        return new PostFormBuilder();
    }

    /** okhttputils' get(): a plain GET. */
    public static GetBuilder d() {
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

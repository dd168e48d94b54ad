// Stands in for okhttputils' com.zhy.http.okhttp.callback.StringCallback.
package com.zhy.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Hands the whole body over as a String. Some callbacks override the shrunk library's names
 * a(Call, Exception), a(String) and a() instead of onError, onResponse and onAfter: by default each
 * of these hands on to that name.
 */
public abstract class StringCallback extends Callback<String> {

    @Override
    public String parseNetworkResponse(Response response) throws Exception {
        return response.body().string();
    }

    @Override
    public void onError(Call call, Exception e) {
        a(call, e);
    }

    @Override
    public void onResponse(String response) {
        a(response);
    }

    @Override
    public void onAfter() {
        a();
    }

    /** The shrunk library's name for onError. */
    public void a(Call call, Exception e) {
    }

    /** The shrunk library's name for onResponse. */
    public void a(String response) {
    }

    /** The shrunk library's name for onAfter. */
    public void a() {
    }
}

// Stands in for okhttputils' com.zhy.http.okhttp.callback.Callback.
package com.zhy.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Response;

/**
 * parseNetworkResponse runs on okhttp's thread; onError, onResponse, inProgress and onAfter run on
 * the main thread. Statuses other than 2xx come to onError.
 */
public abstract class Callback<T> {

    public abstract T parseNetworkResponse(Response response) throws Exception;

    public abstract void onError(Call call, Exception e);

    public abstract void onResponse(T response);

    /** After onResponse or onError. */
    public void onAfter() {
    }

    /** Download progress as a fraction from 0 to 1. */
    public void inProgress(float progress) {
    }
}

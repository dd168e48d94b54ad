// Stands in for okhttputils' com.zhy.http.okhttp.callback.StringCallback.
package com.zhy.http.okhttp.callback;

import okhttp3.Response;

/** Hands the whole body over as a String. */
public abstract class StringCallback extends Callback<String> {

    @Override
    public String parseNetworkResponse(Response response) throws Exception {
        return response.body().string();
    }
}

/*
 * Adapts an OkHttp string callback to a request's ResponseListener: failures are printed and
 * reported as code 1 with the exception text, and responses are logged and passed on.
 */
package com.utils;

import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

class BookCallback extends StringCallback{
    final BookRequest request;

    BookCallback(BookRequest request) {
        this.request = request;
    }
    @Override
    public void onError(Call call, Exception e) {
        e.printStackTrace();
        request.listener.onFailure(1,e.toString());
    }
    @Override
    public void onResponse(String response) {
        LogUtil.logDebug("response:" + response);
        request.listener.onSuccess(response);
    }
}

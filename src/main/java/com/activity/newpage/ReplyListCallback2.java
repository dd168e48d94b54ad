/*
 * Receives the reply list response and hands the raw JSON to a new ReplyParseThread, so parsing
 * and image fetches run on that thread. A failed request is only printed.
 */
package com.activity.newpage;

import com.utils.LogUtil;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

class ReplyListCallback2 extends StringCallback {
    final NewBookDescActivity activity;
    ReplyListCallback2(NewBookDescActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onError(Call call, Exception e) {
        e.printStackTrace();
    }

    @Override
    public void onResponse(String response) {
        LogUtil.logDebug("response:" + response);
        new ReplyParseThread(this, response).start();
    }
}

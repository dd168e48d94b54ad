/*
 * Receives the HTTP reply for CommentReplayActivity's replies. A failure is only printed, while a
 * body is logged and handed to a new ReplyRefreshParseThread, so parsing happens on its own
 * thread.
 */
package com.activity.newpage;

import com.utils.LogUtil;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

class CommentResponseCallback extends StringCallback {


    final CommentReplayActivity activity;

    CommentResponseCallback(CommentReplayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(Call call, Exception e) {
        e.printStackTrace();
    }

    @Override
    public void onResponse(String response) {
        LogUtil.logDebug("response:" + response);

        // Passing this callback gives the thread its path to the activity, which ReplyImageGetter
        // reaches as owner.activity.
        ReplyRefreshParseThread thread = new ReplyRefreshParseThread(this, response);
        thread.start();
    }

}

package com.activity.newpage;

import com.utils.LogUtil;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/**
 * Handles load-more responses by parsing on a new thread, so this callback returns at once. Errors
 * are printed and the footer is hidden.
 */
class ReplyListCallback extends StringCallback {
    final CommentReplayActivity activity;

    ReplyListCallback(CommentReplayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(Call call, Exception e) {
        e.printStackTrace();
        activity.hideFooter();
    }

    @Override
    public void onResponse(String data) {
        LogUtil.logDebug("response:" + data);
        ReplyLoadMoreParseThread parseThread = new ReplyLoadMoreParseThread(this, data);
        parseThread.start();
    }
}

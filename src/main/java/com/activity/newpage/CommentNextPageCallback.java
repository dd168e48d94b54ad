package com.activity.newpage;

import com.utils.LogUtil;
import com.zhy.http.okhttp.callback.StringCallback;

/**
 * CommentActivity 评论分页回调：
 * 接收评论分页请求的响应，提交给 CommentNextPageParseThread 子线程解析。
 *
 * <p>核心逻辑：
 * 1. onError() 打印异常，并通过 activity.updateList() 收起加载脚、恢复加载。
 * 2. onResponse() 将 JSON 字符串传入 CommentNextPageParseThread 并 start()。</p>
 */
class CommentNextPageCallback extends StringCallback {
    final CommentActivity activity;

    CommentNextPageCallback(CommentActivity a) {
        activity = a;
    }

    @Override
    public void onError(okhttp3.Call call, Exception exception) {
        exception.printStackTrace();
        activity.updateList();
    }

    /**
     * This uses the same off-thread parsing as CommentPageCallback, but that thread appends to
     * comments and sends message 1 instead of 0.
     */
    @Override
    public void onResponse(String response) {
        LogUtil.logDebug("response:" + response);
        // 子线程解析分页评论数据——包含嵌套评论解析
        new CommentNextPageParseThread(this, response).start();
    }
}

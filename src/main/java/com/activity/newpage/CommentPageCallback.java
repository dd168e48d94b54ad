package com.activity.newpage;

import com.utils.LogUtil;
import com.zhy.http.okhttp.callback.StringCallback;

/**
 * CommentActivity 初始评论列表加载回调：
 * 接收评论列表接口响应，
 * 提交给 CommentPageParseThread 子线程在后台解析。
 *
 * <p>解析过程包含遍历评论列表、解析嵌套回复以及下载 HTML 中的图片，
 * 放到 CommentPageParseThread 子线程中执行，
 * 解析完成后通过 commentHandler 发送消息 0 触发 UI 更新。</p>
 *
 * <p>核心逻辑：
 * 1. onError() 打印异常堆栈。
 * 2. onResponse() 将 JSON 字符串传入 CommentPageParseThread 并 start()。</p>
 */
class CommentPageCallback extends StringCallback {
    final CommentActivity activity;

    CommentPageCallback(CommentActivity commentActivity) {
        activity = commentActivity;
    }

    @Override
    public void onError(okhttp3.Call call, Exception exception) {
        // A failure only logs. comments is left unchanged and no handler message is sent.
        exception.printStackTrace();
    }

    /**
     * Parsing runs on its own thread because the image getter downloads every img source
     * synchronously inside Html.fromHtml.
     */
    @Override
    public void onResponse(String response) {
        LogUtil.logDebug("response:" + response);
        // 将 JSON 字符串提交给子线程解析——避免阻塞主线程
        new CommentPageParseThread(this, response).start();
    }
}

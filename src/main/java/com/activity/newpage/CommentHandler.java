package com.activity.newpage;

import android.os.Handler;
import android.os.Message;

/**
 * CommentActivity 评论列表 Handler：
 * 子线程解析完成后通过此 Handler 回到主线程更新评论列表。
 *
 * <p>核心逻辑：
 * 1. 消息 0：初始评论加载完成后，调用 activity.setComments()。
 * 2. 消息 1：分页加载完成后，调用 activity.updateList() 刷新列表。</p>
 */
class CommentHandler extends Handler {
    final CommentActivity activity;

    CommentHandler(CommentActivity a) {
        activity = a;
    }

    /**
     * Handler() binds to the Looper of the thread that creates it. That is why the parse threads'
     * messages are handled here rather than on the parse threads.
     */
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg.what == 0) { // 初始评论数据加载完成——设置列表展示
            activity.setComments(activity.comments);
        } else if (msg.what == 1) { // 分页评论加载完成——刷新列表
            activity.updateList();
        }
    }
}

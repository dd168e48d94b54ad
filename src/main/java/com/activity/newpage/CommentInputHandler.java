package com.activity.newpage;

import android.os.Handler;
import android.os.Message;

/**
 * CommentActivity 评论输入 Handler：
 * 评论发表成功后清空输入框。
 *
 * <p>核心逻辑：
 * 1. 消息 0 和 1：不做处理。
 * 2. 消息 2：清空 inputEdit。</p>
 */
class CommentInputHandler extends Handler {
    final CommentActivity activity;

    CommentInputHandler(CommentActivity activity) {
        this.activity = activity;
    }

    /**
     * Only message 2 has an effect; CommentPostCallback sends it after err 14002. Messages 0 and 1
     * are ignored.
     */
    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 0) {
            // 不做处理
        } else if (msg.what == 1) {
            // 不做处理
        } else if (msg.what == 2) {
            // 评论发表成功后清空输入框
            activity.inputEdit.setText("");
        }
    }
}

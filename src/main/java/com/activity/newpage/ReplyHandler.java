/*
 * Dispatches reply-list updates for CommentReplayActivity. Message 0, sent by
 * ReplyRefreshParseThread, shows the recommends list. Message 1, sent by ReplyLoadMoreParseThread,
 * hides the load-more footer.
 */
package com.activity.newpage;

import android.os.Handler;
import android.os.Message;

class ReplyHandler extends Handler {
    final CommentReplayActivity activity;

    ReplyHandler(CommentReplayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // 0: 刷新后的数据, 1: 加载更多完成
        if (msg.what == 0) {
            activity.showReplies(activity.recommends);
        } else if (msg.what == 1) {
            activity.hideFooter();
        }
    }
}

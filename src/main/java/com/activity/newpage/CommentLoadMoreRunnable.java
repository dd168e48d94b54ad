package com.activity.newpage;

import com.quarevex.homepage.data.RecommendBean;

/**
 * CommentActivity 加载更多评论：
 * 延迟 1500ms 后调用 loadMoreComments() 加载下一页评论，
 * 以 comments 列表最后一条评论的 page 值作为参数。
 *
 * <p>核心逻辑：
 * 1. 休眠 1500ms。
 * 2. 取 activity.comments 最后一条的 page 值。
 * 3. 调用 activity.loadMoreComments("20", page, bookId)。
 * 4. 调用返回后解除 pending 标志。</p>
 */
class CommentLoadMoreRunnable implements Runnable {
    final CommentScrollListener listener;

    CommentLoadMoreRunnable(CommentScrollListener a) {
        listener = a;
    }

    /**
     * This runs off the main thread. The 1500 ms sleep keeps the footer visible before the
     * request, and an interrupt only logs before continuing at once. comments must hold at least
     * one entry, because the last one supplies the page argument.
     */
    @Override
    public void run() {
        try {
            Thread.sleep(1500L); // 延迟 1.5 秒
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // 以列表最后一条评论的 page 值作为请求参数
        listener.activity.loadMoreComments("20",
                "" + ((RecommendBean) listener.activity.comments.get(listener.activity.comments.size() - 1)).page,
                listener.activity.bookId);
        // pending is cleared when loadMoreComments returns. It is not tied to the arrival of that
        // request's response.
        listener.activity.pending = false; // 解除锁定
    }
}

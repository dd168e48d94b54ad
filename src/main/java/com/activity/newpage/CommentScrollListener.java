/*
 * Starts loading the next comment page when CommentActivity's list is scrolled to its last row,
 * guarded by two flags. pending is set here and cleared by CommentLoadMoreRunnable after
 * loadMoreComments returns. loading is cleared here and set true again only when the footer is
 * removed. activity.page is the total comment count written by the parse threads.
 */
package com.activity.newpage;

import android.util.Log;
import android.widget.AbsListView;

/**
 * CommentActivity 评论列表滚动监听器：
 * 监听 ListView 滚动状态，在滚动到底部时触发加载更多评论。
 *
 * <p>核心逻辑：
 * 1. onScroll()：最后可见项为最后一项、非 pending、已加载评论数少于总数且 loading 为 true 时 →
 *    设置 pending=true、loading=false，显示 footerView，启动 CommentLoadMoreRunnable 线程加载后续评论。
 * 2. 不满足滚动条件且存在 footerView 时，移除 footerView 并重置 loading=true。
 * 3. pending 标志防止加载过程中的重复触发。</p>
 */
final class CommentScrollListener implements AbsListView.OnScrollListener {
    final CommentActivity activity;

    CommentScrollListener(CommentActivity a) {
        activity = a;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
        // 判断是否需要加载下一页——列表滚动到最后且有更多评论时触发
        if (totalItemCount > visibleItemCount && activity.page > 0) {
            if ((activity.listView.getLastVisiblePosition() + 1 == totalItemCount)
                    && (totalItemCount > 0)
                    && !activity.pending
                    && activity.comments.size() < activity.page
                    && activity.loading) {
                activity.pending = true; // 设置加载中标志
                activity.loading = false; // 防止重复加载
                activity.listView.addFooterView(activity.footerView, null, false); // 显示加载更多提示
                // 获取下一页评论数据
                new Thread(new CommentLoadMoreRunnable(this)).start();
            }
        } else if (activity.listView.getFooterViewsCount() > 0) {
            // 不需要加载更多时隐藏 FooterView
            activity.listView.removeFooterView(activity.footerView);
            // Re-arms loading only once the list no longer overflows the screen or the total is
            // zero.
            activity.loading = true;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        Log.i("MainActivity", "onScrollStateChanged(scrollState=" + scrollState + ")");
    }
}

/*
 * Starts loading the next book page when the CategoryDetailActivity list reaches its end, using
 * the activity's loading flag as a one-shot gate. onScroll clears loading, adds the footer and
 * starts a worker thread. loading is set true again only in the branch that removes the footer.
 */
package com.activity.newpage;

import android.util.Log;
import android.widget.AbsListView;

/**
 * CategoryDetailActivity 列表滚动监听器：
 * 监听列表滚动，触底时自动加载下一页图书数据。
 *
 * <p>核心逻辑：
 * 1. onScroll()：最后可见项为最后一项、已加载数少于总数且 loading 为 true 时，
 *    设置 loading=false → 显示 Footer → 启动加载线程；
 *    不满足滚动条件且存在 Footer 时，移除 Footer 并重置 loading=true。
 * 2. onScrollStateChanged()：记录滚动状态。</p>
 */
final class CategoryDetailScrollListener implements AbsListView.OnScrollListener {
    final CategoryDetailActivity activity;

    CategoryDetailScrollListener(CategoryDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
        // Requires the list to overflow the screen and a non-zero total. For example, 20 rows with
        // 8 visible and count 45 passes once the last visible position is 19, while 5 rows that
        // are all visible fall through to the footer-removal branch.
        if (totalItemCount > visibleItemCount && activity.count > 0) {
            if ((activity.listView.getLastVisiblePosition() + 1 == totalItemCount)
                    && (totalItemCount > 0)
                    && (activity.books.size() < activity.count)
                    && activity.loading) {
                // Cleared before the thread starts, so scroll events during the load cannot start
                // a second thread.
                activity.loading = false;
                activity.listView.addFooterView(activity.footerView, null, false);
                new Thread(new CategoryDetailLoadMoreRunnable(this)).start(); // 启动新线程加载下一页图书
            }
        } else if (activity.listView.getFooterViewsCount() > 0) {
            activity.listView.removeFooterView(activity.footerView);
            activity.loading = true; // 重置加载标志
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        Log.i("MainActivity", "onScrollStateChanged(scrollState=" + scrollState + ")");
    }
}

/*
 * Sleeps on whichever thread runs it, then asks the category activity for the next twenty books of
 * its current category, with every argument read after the wait.
 */
package com.activity.newpage;

/**
 * CategoryDetailActivity 加载更多图书：
 * 延迟 1500ms 后以服务器返回的下一页 page 请求后续 20 本图书。
 *
 * <p>在 CategoryDetailScrollListener 启动的子线程上运行；loading 标志由 updateList() 在移除 Footer 时恢复。</p>
 */
class CategoryDetailLoadMoreRunnable implements Runnable {
    final CategoryDetailScrollListener listener;

    CategoryDetailLoadMoreRunnable(CategoryDetailScrollListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        try {
            Thread.sleep(1500L); // 延迟 1.5 秒，保持加载提示可见
        } catch (InterruptedException e) {
            // An interrupt only ends the wait early; the request is still sent.
            e.printStackTrace();
        }
        // page 为上次响应中的 "page"（下一页序号），parentid 为当前分类
        listener.activity.loadMoreBooks("20", "" + listener.activity.page, listener.activity.pageId);
    }
}

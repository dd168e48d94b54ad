/*
 * Drives paging for CommentReplayActivity's reply list. When the last row is visible and fewer
 * replies are loaded than pageIndex, it adds the footer and starts LoadMoreDelayTask on a new
 * thread. When all rows fit on screen, it removes the footer and re-enables loading.
 */
package com.activity.newpage;

import android.util.Log;
import android.widget.AbsListView;

final class ReplyListScrollListener implements AbsListView.OnScrollListener {
    final CommentReplayActivity activity;

    ReplyListScrollListener(CommentReplayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
        // ReplyRefreshParseThread sets pageIndex from replycount, so it is compared below as the
        // total number of replies.
        if (totalItemCount > visibleItemCount && activity.pageIndex > 0) {
            if ((activity.listView.getLastVisiblePosition() + 1 == totalItemCount
                    && totalItemCount > 0)) {
                // For example, with pageIndex 45 and 20 replies loaded, reaching the last row
                // starts a load. With 45 loaded, nothing starts.
                if (activity.recommends.size() < activity.pageIndex
                        && activity.canLoadMore) {
                    // load more data
                    activity.loading = true;
                    // canLoadMore is set back to true only where the footer is removed below, so
                    // loads cannot stack until then.
                    activity.canLoadMore = false;
                    activity.listView.addFooterView(activity.footerView, null, false);
                    Thread loadThread = new Thread(new LoadMoreDelayTask(this));
                    loadThread.start();
                }
            }
        } else {
            // hide
            if (activity.listView.getFooterViewsCount() > 0) {
                activity.listView.removeFooterView(activity.footerView);
                activity.canLoadMore = true;
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        Log.i("MainActivity", "onScrollStateChanged(scrollState=" + scrollState
                + ")");
    }
}

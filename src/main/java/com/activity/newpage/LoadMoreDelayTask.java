/*
 * Runs on a worker thread started by ReplyListScrollListener. It waits 1.5 seconds, requests the
 * next 20 replies, and then clears the activity's loading flag.
 */
package com.activity.newpage;

class LoadMoreDelayTask implements Runnable {
    final ReplyListScrollListener scrollListener;

    LoadMoreDelayTask(ReplyListScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    @Override
    public void run() {
        try {
            Thread.sleep(1500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // The page comes from the last reply in recommends, so that list must be non-empty here.
        scrollListener.activity.loadMoreReplies("20",
                scrollListener.activity.recommends.get(scrollListener.activity.recommends.size() - 1).page + "",
                scrollListener.activity.replyId);

        scrollListener.activity.loading = false;
    }
}

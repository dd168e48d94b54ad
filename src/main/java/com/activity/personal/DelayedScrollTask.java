/*
 * Blocks its thread for 1.5 s, then asks the activity for a message page with its current offset
 * and that offset minus 10.
 */
package com.activity.personal;

class DelayedScrollTask implements Runnable {
    final LoadMoreScrollListener listener;

    DelayedScrollTask(LoadMoreScrollListener loadMoreScrollListener) {
        this.listener = loadMoreScrollListener;
    }

    @Override
    public void run() {
        try {
            Thread.sleep(1500L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        int l = this.listener.activity.offset - 10;
        // Clamped at 0: offset 25 gives 15, offset 4 gives 0.
        if (l < 0) {
            l = 0;
        }
        this.listener.activity.requestMessagePage(this.listener.activity.offset, l);
    }
}

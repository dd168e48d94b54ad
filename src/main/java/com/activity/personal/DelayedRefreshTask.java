/*
 * Ends the refreshing state of the RefreshHandler's layout; RefreshHandler posts it 1500 ms after
 * each refresh begins.
 */
package com.activity.personal;

class DelayedRefreshTask implements Runnable {
    final RefreshHandler refreshHandler;

    DelayedRefreshTask(RefreshHandler refreshHandler) {
        this.refreshHandler = refreshHandler;
    }

    @Override
    public void run() {
        this.refreshHandler.layout.refreshComplete();
    }
}

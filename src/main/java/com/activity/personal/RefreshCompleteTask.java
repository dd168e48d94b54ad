/*
 * Ends the pull-to-refresh animation on the layout of the PullRefreshHandler that posted it.
 */
package com.activity.personal;

class RefreshCompleteTask implements Runnable {
	final PullRefreshHandler refreshHandler;

	RefreshCompleteTask(PullRefreshHandler handler) {
		refreshHandler = handler;
	}

	@Override
	public void run() {
		refreshHandler.layout.refreshComplete();
	}
}

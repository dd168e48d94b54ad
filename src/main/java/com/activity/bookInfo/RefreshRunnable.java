/*
 * Delayed task that ends the pull-to-refresh state on the RefreshHandler's layout.
 */
package com.activity.bookInfo;

class RefreshRunnable implements Runnable {
	final RefreshHandler handler;

	RefreshRunnable(RefreshHandler handler) {
		this.handler = handler;
	}

	@Override
	public void run() {
		handler.layout.refreshComplete();
	}
}

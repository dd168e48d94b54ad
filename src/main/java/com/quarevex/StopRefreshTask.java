/*
 * Runnable that ends the pull-to-refresh animation on the ptrFrame of the fragment held by a
 * PullRefreshHandler.
 */
package com.quarevex;

final class StopRefreshTask implements Runnable {
	final PullRefreshHandler holder;

	StopRefreshTask(PullRefreshHandler holder) {
		this.holder = holder;
	}

	@Override
	public void run() {
		holder.fragment.ptrFrame.refreshComplete();
	}
}

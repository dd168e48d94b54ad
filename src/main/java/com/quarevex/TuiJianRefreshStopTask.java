/*
 * Runnable posted by TuiJianRefreshHandler that marks RankingTuiJianFragment's pull-to-refresh as
 * complete.
 */
package com.quarevex;

final class TuiJianRefreshStopTask implements Runnable {
	final TuiJianRefreshHandler handler;

	TuiJianRefreshStopTask(TuiJianRefreshHandler handler) {
		this.handler = handler;
	}

	@Override
	public void run() {
		handler.fragment.ptrFrame.refreshComplete();
	}
}

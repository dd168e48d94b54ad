/*
 * Self-reposting retry timer that runs every two seconds on uiHandler until hasLoaded or loading
 * is set.
 */
package com.quarevex;

import com.utils.LogUtil;

final class TuiJianRetryTask implements Runnable {
	final RankingTuiJianFragment fragment;
	
	TuiJianRetryTask (RankingTuiJianFragment fragment){
		this.fragment = fragment;
	}
	
	@Override
	public void run() {
		if (fragment.hasLoaded || fragment.loading ) {
			fragment.uiHandler.removeCallbacks(this);
			return;
		}
		fragment.pageIndex++;
		LogUtil.logDebug("timeCount:" + fragment.pageIndex);
		// Every third tick reloads list 0 and increments pageSize. In the third round pageSize
		// reaches 3 and sets hasLoaded without reposting, so at most three reloads happen.
		if (fragment.pageIndex > 2) {
			fragment.pageIndex = 0;
			fragment.pageSize++;
			LogUtil.logDebug("tryCount:" + fragment.pageSize);
			if (fragment.pageSize > 2) {
				fragment.hasLoaded = true;
			} else {
				fragment.uiHandler.postDelayed(this, 1000 * 2);
			}
			fragment.loadRecommendList(0);
		} else {
			fragment.uiHandler.postDelayed(this, 1000 * 2);
		}
	}

}

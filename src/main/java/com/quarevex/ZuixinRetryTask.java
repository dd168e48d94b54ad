/*
 * Self-reposting retry timer that runs every two seconds on the fragment's uiHandler until loadOk
 * or timedOut is set.
 */
package com.quarevex;

import com.utils.LogUtil;

final class ZuixinRetryTask implements Runnable {
	final RankingzuixinFragment fragment;
	
	ZuixinRetryTask (RankingzuixinFragment fragment){
		this.fragment = fragment;
	}
	
	@Override
	public void run() {
		if (fragment.timedOut || fragment.loadOk ) {
			fragment.uiHandler.removeCallbacks(this);
			return;
		}
		fragment.timeCount++;
		LogUtil.logDebug("timeCount:" + fragment.timeCount);
		// Every third tick reloads the page and increments tryCount. In the third round tryCount
		// reaches 3 and sets timedOut without reposting, so at most three reloads happen.
		if (fragment.timeCount > 2) {
			fragment.timeCount = 0;
			fragment.tryCount++;
			LogUtil.logDebug("tryCount:" + fragment.tryCount);
			if (fragment.tryCount > 2) {
				fragment.timedOut = true;
			} else {
				fragment.uiHandler.postDelayed(this, 1000 * 2);
			}
			fragment.loadPage(0);
		} else {
			fragment.uiHandler.postDelayed(this, 1000 * 2);
		}
	}

}

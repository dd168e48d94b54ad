/*
 * Polls the recommend page load on the fragment's uiHandler, sharing timeCount, tryCount, timedOut
 * and loadOk with the fragment and its web client.
 */
package com.quarevex;

import com.utils.LogUtil;

// checks every 2s while loading; reloads after three checks and gives up after three reloads
class RecommendLoadTimeoutTask implements Runnable {
    final RecommendFragment recommendFragment;

    RecommendLoadTimeoutTask(RecommendFragment fragment) {
        recommendFragment = fragment;
    }

    @Override
    public void run() {
        // Once loadOk or timedOut is set, the task stops rescheduling itself.
        if (recommendFragment.timedOut || recommendFragment.loadOk) {
            recommendFragment.uiHandler.removeCallbacks(this);
            return;
        }
        recommendFragment.timeCount++;
        LogUtil.logDebug("timeCount:" + recommendFragment.timeCount);
        // Example: the first two runs raise timeCount to 1 and 2 and repost. The third raises it
        // to 3, resets it, sets tryCount to 1, reposts and reloads page 0. On the third such
        // reload tryCount reaches 3, so timedOut is set and no further run is posted.
        if (recommendFragment.timeCount > 2) {
            recommendFragment.timeCount = 0;
            recommendFragment.tryCount++;
            LogUtil.logDebug("tryCount:" + recommendFragment.tryCount);
            if (recommendFragment.tryCount > 2) {
                recommendFragment.timedOut = true;
            } else {
                recommendFragment.uiHandler.postDelayed(this, 2000);
            }
            recommendFragment.loadPage(0);
            return;
        }
        recommendFragment.uiHandler.postDelayed(this, 2000);
    }
}

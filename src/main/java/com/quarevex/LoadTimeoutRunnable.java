/*
 * Retry timer that RankingReDuFragment reposts every 2 seconds until its page is loading or
 * loaded. Each tick without progress bumps pageIndex; on the third tick it resets pageIndex,
 * counts one retry in pageSize and calls loadHotList(0) again.
 */
package com.quarevex;

import com.utils.LogUtil;

/**
 * 加载超时Runnable
 */
class LoadTimeoutRunnable implements Runnable {
    /** 外部RankingReDuFragment类 */
    final RankingReDuFragment fragment;

    /**
     * 构造器
     *
     * @param fragment 外部RankingReDuFragment类
     */
    LoadTimeoutRunnable(RankingReDuFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (fragment.hasLoaded || fragment.loading) {
            fragment.uiHandler.removeCallbacks(this);
        } else {
            fragment.pageIndex++;
            LogUtil.logDebug("timeCount:" + fragment.pageIndex);
            // Example: from 0, ticks make pageIndex 1, 2, 3 and at 3 a reload runs; once pageSize
            // reaches 3, hasLoaded is set and no further tick is posted, though that last
            // loadHotList still runs.
            if (fragment.pageIndex > 2) {
                fragment.pageIndex = 0;
                fragment.pageSize++;
                LogUtil.logDebug("tryCount:" + fragment.pageSize);
                if (fragment.pageSize > 2) {
                    fragment.hasLoaded = true;
                } else {
                    fragment.uiHandler.postDelayed(this, 2000);
                }
                fragment.loadHotList(0);
            } else {
                fragment.uiHandler.postDelayed(this, 2000);
            }
        }
    }
}

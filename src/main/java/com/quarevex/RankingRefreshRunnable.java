/*
 * Marks the ranking fragment's pull-to-refresh as complete, reaching the layout through the
 * handler that scheduled this runnable.
 */
package com.quarevex;

// delayed follow-up of a ranking pull-to-refresh
class RankingRefreshRunnable implements Runnable {
    final RankingRefreshHandler handler;

    RankingRefreshRunnable(RankingRefreshHandler rankingRefreshHandler) {
        handler = rankingRefreshHandler;
    }

    @Override
    public void run() {
        handler.rankingFragment.pullRefresh.refreshComplete();
    }
}

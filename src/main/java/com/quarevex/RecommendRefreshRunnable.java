/*
 * Marks the recommend fragment's pull-to-refresh as complete, reaching the layout through the
 * handler that scheduled this runnable.
 */
package com.quarevex;

// delayed follow-up of a recommend pull-to-refresh
class RecommendRefreshRunnable implements Runnable {
    final RecommendRefreshHandler handler;

    RecommendRefreshRunnable(RecommendRefreshHandler recommendRefreshHandler) {
        handler = recommendRefreshHandler;
    }

    @Override
    public void run() {
        handler.recommendFragment.pullRefresh.refreshComplete();
    }
}

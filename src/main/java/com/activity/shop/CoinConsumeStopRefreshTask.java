package com.activity.shop;

class CoinConsumeStopRefreshTask implements Runnable {

    final CoinConsumeRefreshHandler handler;

    CoinConsumeStopRefreshTask(CoinConsumeRefreshHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        // Posted by CoinConsumeRefreshHandler.onLoadMoreBegin 800 ms after records are requested.
        handler.ptrLayout.refreshComplete();
    }
}

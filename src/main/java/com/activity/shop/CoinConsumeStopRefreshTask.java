package com.activity.shop;

class CoinConsumeStopRefreshTask implements Runnable {

    final CoinConsumeRefreshHandler handler;

    CoinConsumeStopRefreshTask(CoinConsumeRefreshHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        // Posted by CoinConsumeRefreshHandler.b 800 ms after records are requested.
        handler.ptrLayout.c();
    }
}

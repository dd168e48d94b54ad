package com.activity.shop;

class CoinConsumeStopRefreshTaskDelayed implements Runnable {

    final CoinConsumeRefreshHandler handler;

    CoinConsumeStopRefreshTaskDelayed(CoinConsumeRefreshHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        // Posted by CoinConsumeRefreshHandler.onRefreshBegin with a 1000 ms delay; makes the same call.
        handler.ptrLayout.refreshComplete();
    }
}

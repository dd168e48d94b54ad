package com.activity.shop;

class RechargeStopRefreshTask implements Runnable {

    final RechargeRefreshHandler handler;

    RechargeStopRefreshTask(RechargeRefreshHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        // Runs 1500 ms after RechargeRefreshHandler.a(frame) posts it.
        handler.ptrLayout.c();
    }
}

/*
 * Ends the recharge screen's pull-to-refresh state by calling refreshComplete on the handler's
 * PtrFrameLayout.
 */
package com.activity.shop;

class RechargeStopRefreshTask implements Runnable {

    final RechargeRefreshHandler handler;

    RechargeStopRefreshTask(RechargeRefreshHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        // Runs 1500 ms after RechargeRefreshHandler.onRefreshBegin posts it.
        handler.ptrLayout.refreshComplete();
    }
}

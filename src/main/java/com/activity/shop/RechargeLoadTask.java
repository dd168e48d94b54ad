/*
 * Ends the recharge record list's load-more state by calling stopLoadMore on the activity's list
 * view.
 */
package com.activity.shop;

class RechargeLoadTask implements Runnable {

    final RechargeLoadListener handler;

    RechargeLoadTask(RechargeLoadListener handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        handler.activity.listView.stopLoadMore();
    }
}

/*
 * A Runnable that shows a fixed toast saying the payment result is being confirmed.
 */
package com.activity.shop;

class PayConfirmRunnable implements Runnable {

    final SelectPayModeActivity activity;

    PayConfirmRunnable(SelectPayModeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.showToast("支付结果确认中");
    }
}

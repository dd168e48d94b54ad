/*
 * A Runnable that shows the memo text of the PayResult it was built with as a toast on the
 * pay-mode activity.
 */
package com.activity.shop;

class PayResultRunnable2 implements Runnable {

    final SelectPayModeActivity activity;

    final PayResult result;

    PayResultRunnable2(SelectPayModeActivity activity, PayResult result) {
        this.activity = activity;
        this.result = result;
    }

    @Override
    public void run() {
        activity.showToast(result.getMemo());
    }
}

/*
 * A Runnable that shows the memo text of the PayResult it was built with as a toast on the
 * pay-mode activity.
 */
package com.activity.shop;

class PayResultRunnable implements Runnable {

    final SelectPayModeActivity activity;

    final PayResult result;

    PayResultRunnable(SelectPayModeActivity activity, PayResult result) {
        this.activity = activity;
        this.result = result;
    }

    @Override
    public void run() {
        activity.showToast(result.getMemo());
    }
}

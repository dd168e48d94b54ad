/*
 * A Runnable that, when run, shows the recharge_fail string resource as a toast on the pay-mode
 * activity.
 */
package com.activity.shop;

import com.zenranex.ssswynr.google.R;

class PayFailRunnable2 implements Runnable {

    final SelectPayModeActivity activity;

    PayFailRunnable2(SelectPayModeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.showToast(activity.getResources().getString(R.string.recharge_fail));
    }
}

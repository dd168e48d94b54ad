/*
 * A Runnable that, when run, shows the recharge_fail string resource as a toast on the buy-coin
 * activity.
 */
package com.activity.shop;

import com.zenranex.ssswynr.google.R;

class BuyCoinFailRunnable2 implements Runnable {

    final BuyCoinActivity activity;

    BuyCoinFailRunnable2(BuyCoinActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.showToast(activity.getResources().getString(R.string.recharge_fail));
    }
}

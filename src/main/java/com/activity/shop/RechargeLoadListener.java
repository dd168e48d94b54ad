/*
 * Load-more callback for the recharge record list that makes no request and ends loading with
 * RechargeLoadTask after a fixed 2000 ms.
 */
package com.activity.shop;

import in.srain.cube.views.ptr.PtrFrameLayout;

class RechargeLoadListener implements OnLoadListener {

    final RechargeRecordActivity activity;
    final PtrFrameLayout ptrLayout;

    RechargeLoadListener(RechargeRecordActivity activity, PtrFrameLayout ptrLayout) {
        this.activity = activity;
        this.ptrLayout = ptrLayout;
    }

    @Override
    public void onLoad() {
        ptrLayout.postDelayed(new RechargeLoadTask(this), 2000);
    }
}

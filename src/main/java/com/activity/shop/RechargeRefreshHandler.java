/*
 * Pull-to-refresh handler for the recharge record screen that uses the library's default pull-down
 * check but fetches no data.
 */
package com.activity.shop;

import android.view.View;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

class RechargeRefreshHandler implements in.srain.cube.views.ptr.PtrHandler {
    final RechargeRecordActivity activity;
    final PtrFrameLayout ptrLayout;

    RechargeRefreshHandler(RechargeRecordActivity activity, PtrFrameLayout ptrLayout) {
        this.activity = activity;
        this.ptrLayout = ptrLayout;
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout ptrFrame, View content, View header) {
        // Refresh is allowed only when the library's default check reports that the content can be
        // pulled down.
        return PtrDefaultHandler.checkContentCanBePulledDown(ptrFrame, content,
                header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        // Only a RechargeStopRefreshTask is scheduled, which ends the refresh 1500 ms later.
        ptrLayout.postDelayed(new RechargeStopRefreshTask(this), 1500);
    }
}

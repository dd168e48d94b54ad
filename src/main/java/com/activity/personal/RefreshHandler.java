/*
 * Pull-to-refresh callback for MyWorksActivity. It allows a pull only when the content can be
 * pulled down, reloads works from 0 for logged-in users, and ends the refresh after 1500 ms.
 */
package com.activity.personal;

import android.view.View;

import com.utils.Util;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

class RefreshHandler implements PtrHandler {
    final MyWorksActivity activity;
    final PtrFrameLayout layout;

    RefreshHandler(MyWorksActivity myWorksActivity, PtrFrameLayout ptrFrameLayout) {
        this.activity = myWorksActivity;
        this.layout = ptrFrameLayout;
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout layout, View content, View header) {
        return PtrDefaultHandler.checkContentCanBePulledDown(layout, content, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout layout) {
        if (Util.isLogin()) {
            this.activity.requestWorks(0);
        }
        // Posted whether or not a request was sent, so a logged-out pull still finishes.
        this.layout.postDelayed(new DelayedRefreshTask(this), 1500L);
    }
}

package com.activity.shop;

import android.view.View;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

class TicketConsumeRefreshHandler implements in.srain.cube.views.ptr.PtrHandler2 {

    final TicketConsumeActivity activity;
    final PtrFrameLayout ptrLayout;

    TicketConsumeRefreshHandler(TicketConsumeActivity activity, PtrFrameLayout ptrLayout) {
        this.activity = activity;
        this.ptrLayout = ptrLayout;
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout ptrFrame, View content, View header) {
        // Both check methods pass through unchanged to the library default handlers.
        return PtrDefaultHandler.checkContentCanBePulledDown(ptrFrame, content, header);
    }

    @Override
    public boolean checkCanDoLoadMore(PtrFrameLayout ptrFrame, View content, View header) {
        return PtrDefaultHandler2.checkContentCanBePulledUp(ptrFrame, content, header);
    }

    @Override
    public void onLoadMoreBegin(PtrFrameLayout frame) {
        // Requests the current pageIndex, then calls refreshComplete() after a fixed 800 ms, not when the reply
        // arrives.
        activity.requestConsumeList(activity.pageIndex);
        ptrLayout.postDelayed(new TicketConsumeStopRefreshTask(this), 800);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        // Makes no request; only schedules refreshComplete() after 1000 ms.
        ptrLayout.postDelayed(new TicketConsumeStopRefreshTaskDelayed(this), 1000);
    }
}

package com.activity.shop;

import android.view.View;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

class TicketConsumeRefreshHandler implements in.srain.cube.views.ptr.i {

    final TicketConsumeActivity activity;
    final PtrFrameLayout ptrLayout;

    TicketConsumeRefreshHandler(TicketConsumeActivity activity, PtrFrameLayout ptrLayout) {
        this.activity = activity;
        this.ptrLayout = ptrLayout;
    }

    @Override
    public boolean a(PtrFrameLayout ptrFrame, View content, View header) {
        // Both check methods pass through unchanged to the library default handlers.
        return PtrDefaultHandler.a_(ptrFrame, content, header);
    }

    @Override
    public boolean b(PtrFrameLayout ptrFrame, View content, View header) {
        return PtrDefaultHandler2.c(ptrFrame, content, header);
    }

    @Override
    public void b(PtrFrameLayout frame) {
        // Requests the current pageIndex, then calls c() after a fixed 800 ms, not when the reply
        // arrives.
        activity.requestConsumeList(activity.pageIndex);
        ptrLayout.postDelayed(new TicketConsumeStopRefreshTask(this), 800);
    }

    @Override
    public void a(PtrFrameLayout frame) {
        // Makes no request; only schedules c() after 1000 ms.
        ptrLayout.postDelayed(new TicketConsumeStopRefreshTaskDelayed(this), 1000);
    }
}

package com.activity.shop;

import android.view.View;
import android.widget.AbsListView;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * Pull down refreshes; ultra-ptr 1.0.11 has no pull-up, so the next page is loaded when the list
 * comes to rest scrolled to its last row (the handler is also the list's scroll listener).
 */
class TicketConsumeRefreshHandler implements in.srain.cube.views.ptr.PtrHandler, AbsListView.OnScrollListener {

    final TicketConsumeActivity activity;
    final PtrFrameLayout ptrLayout;

    TicketConsumeRefreshHandler(TicketConsumeActivity activity, PtrFrameLayout ptrLayout) {
        this.activity = activity;
        this.ptrLayout = ptrLayout;
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout ptrFrame, View content, View header) {
        // Passes through unchanged to the library default handler.
        return PtrDefaultHandler.checkContentCanBePulledDown(ptrFrame, content, header);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE && view.getCount() > 0
                && view.getLastVisiblePosition() == view.getCount() - 1) {
            onLoadMoreBegin(ptrLayout);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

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

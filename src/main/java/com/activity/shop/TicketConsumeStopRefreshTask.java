package com.activity.shop;

class TicketConsumeStopRefreshTask implements Runnable {

    final TicketConsumeRefreshHandler handler;

    TicketConsumeStopRefreshTask(TicketConsumeRefreshHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        // Posted by TicketConsumeRefreshHandler.onLoadMoreBegin 800 ms after the consume list is requested.
        handler.ptrLayout.refreshComplete();
    }
}

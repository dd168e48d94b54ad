package com.activity.shop;

class TicketConsumeStopRefreshTaskDelayed implements Runnable {

    final TicketConsumeRefreshHandler handler;

    TicketConsumeStopRefreshTaskDelayed(TicketConsumeRefreshHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        // Posted by TicketConsumeRefreshHandler.onRefreshBegin with a 1000 ms delay; makes the same call.
        handler.ptrLayout.refreshComplete();
    }
}

/*
 * Blocks its thread during the wait, then sends the page size "20" as a string along with the
 * activity's current page index, contentId and columnId, all read once the wait ends.
 */
package com.activity.newpage;

/**
 * Background task that waits 1.5 seconds and then requests the next page of the special column's
 * books.
 */
class SpecialColumLoader implements Runnable {

    final SpecialColumScrollListener listener;

    SpecialColumLoader(SpecialColumScrollListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        try {
            Thread.sleep(1500L);
        } catch (InterruptedException e) {
            // An interrupt only cuts the wait short. The load still runs.
            e.printStackTrace();
        }
        // pageIndex holds the "page" of the last response, the index of the next page.
        listener.activity.loadMoreSpecialColumn("20", "" + listener.activity.pageIndex,
                listener.activity.contentId, listener.activity.columnId);
    }
}

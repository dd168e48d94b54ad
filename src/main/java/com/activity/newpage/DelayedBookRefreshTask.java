/*
 * Deferred save of a book's bytes: run forwards the stored id, state and data to
 * activity.saveBookFile when enabled is true and otherwise does nothing.
 */
package com.activity.newpage;

class DelayedBookRefreshTask implements Runnable {
    final NewBookDescActivity activity;
    final boolean enabled;
    final long bookId;
    final int state;
    /**
     * Only the array reference is kept, so the bytes saved are whatever the array holds when run
     * executes.
     */
    final byte[] data;
    DelayedBookRefreshTask(NewBookDescActivity activity,
                           boolean enabled,
                           long bookId,
                           int state,
                           byte[] data) {
        this.activity = activity;
        this.enabled = enabled;
        this.bookId = bookId;
        this.state = state;
        this.data = data;
    }
    @Override
    public void run() {
        if (enabled) {
            activity.saveBookFile(bookId, state, data);
        }
    }
}

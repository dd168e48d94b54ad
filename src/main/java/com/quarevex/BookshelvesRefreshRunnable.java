/*
 * Holds one save request for the fragment. run forwards timestamp, count and data to saveBookFile
 * unchanged, and only when enabled was true at construction; otherwise it does nothing.
 */
package com.quarevex;

// passes the stored values to saveBookFile when enabled
class BookshelvesRefreshRunnable implements Runnable {
    final BookshelvesFragment fragment;
    final boolean enabled;
    final long timestamp;
    final int count;
    final byte[] data;

    BookshelvesRefreshRunnable(BookshelvesFragment fragment, boolean enabled, long timestamp, int count, byte[] data) {
        this.fragment = fragment;
        this.enabled = enabled;
        this.timestamp = timestamp;
        this.count = count;
        this.data = data;
    }

    @Override
    public void run() {
        if (enabled) {
            fragment.saveBookFile(timestamp, count, data);
        }
    }
}

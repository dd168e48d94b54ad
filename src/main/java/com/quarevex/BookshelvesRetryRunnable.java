/*
 * Carries a deferred save for the fragment. When run, it passes the stored timestamp, count and
 * data to saveBookFile as given, but only if enabled was true when it was built.
 */
package com.quarevex;

// passes the stored values to saveBookFile when enabled
class BookshelvesRetryRunnable implements Runnable {
    final BookshelvesFragment fragment;
    final boolean enabled;
    final long timestamp;
    final int count;
    final byte[] data;

    BookshelvesRetryRunnable(BookshelvesFragment fragment, boolean enabled, long timestamp, int count, byte[] data) {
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

package com.activity.read;

/**
 * When run, this loads the book. It keeps the activity referenced until then.
 */
class DelayedRunnable implements Runnable {
    final ReadStoryActivity activity;

    DelayedRunnable(final ReadStoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.loadBook();
    }
}

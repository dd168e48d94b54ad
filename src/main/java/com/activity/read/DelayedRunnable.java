package com.activity.read;

/**
 * Run on its own thread by loadBook in single-book packages: opens the packaged book and starts
 * its background music (showSubscribeOrBuy), which blocks while the player prepares.
 */
class DelayedRunnable implements Runnable {
    final ReadStoryActivity activity;

    DelayedRunnable(final ReadStoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.showSubscribeOrBuy();
    }
}

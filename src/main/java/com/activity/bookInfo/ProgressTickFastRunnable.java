/*
 * Adds 3 to the pre-read bar, updates its label and reposts itself every 100 ms until it is
 * removed from uiHandler.
 */
package com.activity.bookInfo;

class ProgressTickFastRunnable implements Runnable {
	final PreReadStoryActivity activity;

	ProgressTickFastRunnable(PreReadStoryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		int progress = activity.progressBar.getProgress();
		activity.progressBar.setProgress(progress + 3);
		// The label reads the bar back, so it stops rising at the bar's maximum while ticks
		// continue.
		activity.progressView.setText(activity.progressBar.getProgress() + " %");
		activity.uiHandler.postDelayed(this, 100);
	}
}

/*
 * Adds 3 to the bar every 500 ms, e.g. 30 points in 5 s, updating the label each time. It keeps
 * reposting itself until it is removed from uiHandler.
 */
package com.activity.bookInfo;

class ProgressTickSlowRunnable implements Runnable {
	final PreReadStoryActivity activity;

	ProgressTickSlowRunnable(PreReadStoryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		int progress = activity.progressBar.getProgress();
		activity.progressBar.setProgress(progress + 3);
		activity.progressView.setText(activity.progressBar.getProgress() + " %");
		activity.uiHandler.postDelayed(this, 500);
	}
}

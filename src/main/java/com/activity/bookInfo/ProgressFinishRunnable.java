/*
 * Completes the loading display: sets the bar to 100 and writes the bar's value with a percent
 * sign into progressView.
 */
package com.activity.bookInfo;

class ProgressFinishRunnable implements Runnable {
	final PreReadStoryActivity activity;

	ProgressFinishRunnable(PreReadStoryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.progressBar.setProgress(100);
		activity.progressView.setText(activity.progressBar.getProgress() + " %");
	}
}

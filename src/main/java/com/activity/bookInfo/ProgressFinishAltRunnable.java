/*
 * Jumps the pre-read progress bar to 100 and refreshes the label from the bar, giving text such as
 * 100 %.
 */
package com.activity.bookInfo;

class ProgressFinishAltRunnable implements Runnable {
	final PreReadStoryActivity activity;

	ProgressFinishAltRunnable(PreReadStoryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.progressBar.setProgress(100);
		activity.progressView.setText(activity.progressBar.getProgress() + " %");
	}
}

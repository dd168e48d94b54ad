/*
 * Runnable whose run calls startAnimationCycle on the LoadingView passed in.
 */
package com.widget.shapeloading;

class LoadingDismissRunnable implements Runnable {
	final LoadingView loadingView;

	LoadingDismissRunnable(final LoadingView v) {
		super();
		this.loadingView = v;
	}

	@Override
	public void run() {
		loadingView.startAnimationCycle();
	}
}

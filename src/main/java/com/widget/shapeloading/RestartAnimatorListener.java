/*
 * Animator listener that, when an animation ends, first starts the next shape morph on the
 * LoadingView's shapeLoadingView and then calls continueAnimationCycle. Its other callbacks do
 * nothing.
 */
package com.widget.shapeloading;

import com.nineoldandroids.animation.Animator;

class RestartAnimatorListener implements Animator.AnimatorListener {
	final LoadingView loadingView;

	RestartAnimatorListener(final LoadingView v) {
		super();
		this.loadingView = v;
	}

	@Override
	public void onAnimationStart(Animator animation) {
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		loadingView.shapeLoadingView.startAnimation();
		loadingView.continueAnimationCycle();
	}

	@Override
	public void onAnimationCancel(Animator animation) {
	}

	@Override
	public void onAnimationRepeat(Animator animation) {
	}
}

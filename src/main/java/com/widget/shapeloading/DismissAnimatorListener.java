/*
 * Animator listener that acts only when an animation ends, calling startAnimationCycle on its
 * LoadingView; its start, cancel and repeat callbacks do nothing.
 */
package com.widget.shapeloading;

import com.nineoldandroids.animation.Animator;

class DismissAnimatorListener implements Animator.AnimatorListener {
	final LoadingView loadingView;

	DismissAnimatorListener(final LoadingView v) {
		super();
		this.loadingView = v;
	}

	@Override
	public void onAnimationStart(Animator animation) {
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		loadingView.startAnimationCycle();
	}

	@Override
	public void onAnimationCancel(Animator animation) {
	}

	@Override
	public void onAnimationRepeat(Animator animation) {
	}
}

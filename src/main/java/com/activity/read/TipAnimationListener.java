package com.activity.read;

import android.view.animation.Animation;

/**
 * Listens to the scale-in of a tip picture (showTipAnimation). The picture stays on screen after
 * the animation until it is tapped (RemoveLayoutClick), so nothing is done when it ends.
 */
class TipAnimationListener implements Animation.AnimationListener {
    final ReadStoryActivity activity;

    TipAnimationListener(ReadStoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}

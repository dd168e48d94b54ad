/*
 * Each callback body is empty, so the animation's start, repeat and end change nothing; the flower
 * layout is removed only by the tap or the delayed message, whether or not the animation has
 * finished.
 */
package com.activity.read;

import android.view.animation.Animation;

/**
 * Listens to the scale-in of the flower picture shown after a reward (showDahuaAnimation). The
 * picture is taken away by a tap (RemoveViewClick) or by message 10002 two seconds later, so
 * nothing is done when the animation ends.
 */
class DahuaAnimationListener implements Animation.AnimationListener {
    final ReadStoryActivity activity;

    DahuaAnimationListener(ReadStoryActivity activity) {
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

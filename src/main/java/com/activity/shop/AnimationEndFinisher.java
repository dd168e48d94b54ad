/*
 * Finishes the pay-mode activity when an animation it listens to ends; the start and repeat
 * callbacks do nothing, so only the end event matters.
 */
package com.activity.shop;

import android.view.animation.Animation;

class AnimationEndFinisher implements Animation.AnimationListener {

    final SelectPayModeActivity activity;

    AnimationEndFinisher(SelectPayModeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        activity.finish();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}

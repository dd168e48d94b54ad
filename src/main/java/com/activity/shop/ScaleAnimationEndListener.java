/*
 * Animation listener built with a BuyFlowerActivity whose start, end and repeat callbacks all take
 * no action, so the animation it watches changes no state when it finishes.
 */
package com.activity.shop;

import android.view.animation.Animation;

class ScaleAnimationEndListener implements Animation.AnimationListener {

    final BuyFlowerActivity activity;

    ScaleAnimationEndListener(BuyFlowerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The balances were already written by the 8965 reply; the overlay stays until it is
        // tapped (BuyFlowerRemoveClickListener).
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}

/*
 * Animation listener for BuyTicketActivity whose three callbacks have empty bodies, so the popup
 * animation runs with no side effect at start, end or repeat.
 */
package com.activity.shop;

import android.view.animation.Animation;

class PopupAnimationListener implements Animation.AnimationListener {

    final BuyTicketActivity activity;

    PopupAnimationListener(BuyTicketActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The ticket balance was already written before the animation started; the overlay stays
        // until it is tapped (BuyTicketRemoveViewListener).
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}

/*
 * Listens to the scale animation of the recharge success image in BuyCoinActivity and, when it
 * ends, puts the user's current coin balance into the activity's balance text. The start and
 * repeat callbacks do nothing.
 */
package com.activity.shop;

import android.view.animation.Animation;

import com.app.MyApplication;

class RechargeSuccessAnimationListener implements Animation.AnimationListener {

    /**
     * This is the activity whose balanceTextView is written when the animation ends. It is fixed
     * at construction.
     */
    final BuyCoinActivity activity;

    RechargeSuccessAnimationListener(BuyCoinActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The 8983 reply stored the new balance in the user before the animation started; it is
        // shown once the success image has grown to full size.
        activity.balanceTextView.setText("" + MyApplication.getInstance().user.money);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}

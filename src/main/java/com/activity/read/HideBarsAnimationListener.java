/*
 * Animation listener that, when its animation ends, sets the top menu, bottom menu and read-speed
 * layout to INVISIBLE. INVISIBLE keeps their layout space, so surrounding views do not shift.
 */
package com.activity.read;

import android.view.View;
import android.view.animation.Animation;

class HideBarsAnimationListener implements Animation.AnimationListener {
    final ReadStoryActivity activity;

    HideBarsAnimationListener(final ReadStoryActivity activity) {
        this.activity = activity;
    }

    public void onAnimationEnd(Animation animation) {
        activity.topMenu.setVisibility(View.INVISIBLE);
        activity.bottomMenu.setVisibility(View.INVISIBLE);
        activity.readSpeedLayout.setVisibility(View.INVISIBLE);
    }

    public void onAnimationRepeat(Animation animation) {
    }

    public void onAnimationStart(Animation animation) {
    }
}

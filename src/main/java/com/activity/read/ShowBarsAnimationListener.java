/*
 * Animation listener that makes the menu bars visible. At the start it shows the top menu and,
 * only for PLATFORM packages, the bottom menu. At the end it shows both, whatever the package
 * type.
 */
package com.activity.read;

import android.view.View;
import android.view.animation.Animation;

import com.common.Constant;

class ShowBarsAnimationListener implements android.view.animation.Animation.AnimationListener {
    final ReadStoryActivity activity;

    ShowBarsAnimationListener(final ReadStoryActivity activity) {
        super();
        this.activity = activity;
    }

    public void onAnimationEnd(Animation animation) {
        activity.topMenu.setVisibility(View.VISIBLE);
        activity.bottomMenu.setVisibility(View.VISIBLE);
    }

    public void onAnimationRepeat(Animation animation) {
    }

    public void onAnimationStart(Animation animation) {
        activity.topMenu.setVisibility(View.VISIBLE);
        // For other package types the bottom menu keeps its previous visibility until the
        // animation ends.
        if (Constant.packageType == Constant.PackageType.PLATFORM) {
            activity.bottomMenu.setVisibility(View.VISIBLE);
        }
    }
}

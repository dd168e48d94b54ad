/*
 * Click handler that takes the activity's overlay layout off the screen by removing it from its
 * root layout.
 */
package com.activity.newpage;

import android.view.View;

class DismissOverlayClickListener implements View.OnClickListener {
    final NewBookDescActivity activity;
    DismissOverlayClickListener(NewBookDescActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        activity.rootLayout.removeView(activity.overlayLayout);
    }
}

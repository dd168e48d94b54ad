/*
 * Touch listener that closes subscribePopup on any touch event (down, move or up) when the popup
 * exists and is showing; returning false lets the touched view still handle the event.
 */
package com.activity.read;

import android.view.MotionEvent;
import android.view.View;

class ActivityTouchDismissListener implements View.OnTouchListener {
    final ReadStoryActivity activity;

    ActivityTouchDismissListener(ReadStoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (activity.subscribePopup != null && activity.subscribePopup.isShowing()) {
            activity.subscribePopup.dismiss();
        }
        return false;

    }
}

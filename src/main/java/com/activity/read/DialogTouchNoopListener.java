/*
 * Touch listener whose onTouch returns false for every event, so touches are never consumed and
 * reach the view's own handling.
 */
package com.activity.read;

import android.view.MotionEvent;
import android.view.View;

class DialogTouchNoopListener implements View.OnTouchListener {
    final ReadStoryActivity activity;

    DialogTouchNoopListener(ReadStoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (activity.chuanyuePopup != null && activity.chuanyuePopup.isShowing()) {
        }
        return false;
    }
}

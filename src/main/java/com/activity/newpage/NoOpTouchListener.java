/*
 * Touch listener that always returns false, so touches are never consumed and pass on to the
 * view's own handling.
 */
package com.activity.newpage;

import android.view.MotionEvent;
import android.view.View;

class NoOpTouchListener implements View.OnTouchListener {
    final NewBookDescActivity activity;
    NoOpTouchListener(NewBookDescActivity activity) {
        this.activity = activity;
    }
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }
}

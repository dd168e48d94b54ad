/*
 * Touch listener that returns false for every event, so touches pass through to the view's own
 * handling.
 */
package com.activity.read;

import android.view.MotionEvent;
import android.view.View;

class ViewTouchNoopListener implements View.OnTouchListener {
    final ReadStoryActivity activity;

    ViewTouchNoopListener(ReadStoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        return false;
    }
}

/*
 * Touch listener that never consumes a touch: onTouch returns false on every call, leaving events
 * to the view.
 */
package com.activity.read;

import android.view.MotionEvent;
import android.view.View;

class ViewTouchNoopListener2 implements View.OnTouchListener {
    final ReadStoryActivity activity;

    ViewTouchNoopListener2(ReadStoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        return false;
    }
}

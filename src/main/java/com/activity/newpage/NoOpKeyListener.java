/*
 * Key listener that never consumes an event, so every key goes on to the view's default handling.
 */
package com.activity.newpage;

import android.view.KeyEvent;
import android.view.View;

class NoOpKeyListener implements View.OnKeyListener {
    final NewBookDescActivity activity;
    NoOpKeyListener(NewBookDescActivity activity) {
        this.activity = activity;
    }
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        return false;
    }
}

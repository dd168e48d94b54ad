/*
 * Key listener that consumes nothing: onKey returns false on every path, so each key event passes
 * on to the next handler.
 */
package com.activity.read;

import android.view.KeyEvent;
import android.view.View;

class DialogBackKeyNoopListener implements View.OnKeyListener {
    final ReadStoryActivity activity;

    DialogBackKeyNoopListener(ReadStoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (activity.chuanyuePopup != null && activity.chuanyuePopup.isShowing()) {
            }
        }
        return false;
    }
}

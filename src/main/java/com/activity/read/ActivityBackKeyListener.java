/*
 * Back-key listener that closes subscribePopup when it exists and is showing. The key action is
 * not checked, so both the down and the up event reach the check, and returning false leaves the
 * key unconsumed.
 */
package com.activity.read;

import android.view.KeyEvent;
import android.view.View;

class ActivityBackKeyListener implements View.OnKeyListener {
    final ReadStoryActivity activity;

    ActivityBackKeyListener(ReadStoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (activity.subscribePopup != null && activity.subscribePopup.isShowing()) {
                activity.subscribePopup.dismiss();
            }
        }
        return false;
    }
}

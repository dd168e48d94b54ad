/*
 * Key listener that closes the activity's dashangPopup when a back-key event arrives while that
 * popup exists and is showing.
 */
package com.activity.read;

import android.view.KeyEvent;
import android.view.View;

class BackKeyDismissListener implements View.OnKeyListener {
    final ReadStoryActivity activity;

    BackKeyDismissListener(final ReadStoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK
                && (activity.dashangPopup != null && activity.dashangPopup.isShowing())) {
            activity.dashangPopup.dismiss();
        }
        // Returning false leaves the key event unconsumed, so the back key's normal handling still
        // runs after the dismiss.
        return false;
    }
}

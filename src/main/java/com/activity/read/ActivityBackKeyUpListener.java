/*
 * Back-key listener that closes subscribePopup only on ACTION_DOWN, so the matching up event does
 * nothing.
 */
package com.activity.read;

import android.view.KeyEvent;
import android.view.View;

class ActivityBackKeyUpListener implements View.OnKeyListener {
    final ReadStoryActivity activity;

    ActivityBackKeyUpListener(ReadStoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (activity.subscribePopup != null && activity.subscribePopup.isShowing()) {
                    activity.subscribePopup.dismiss();
                }
            }

        }
        // Returning false leaves the back key unconsumed, so the activity still handles it after
        // the popup closes.
        return false;
    }
}

/*
 * Key listener whose onKey returns false for every event, so no key is consumed and back still
 * reaches the activity's normal handling.
 */
package com.activity.read;

import android.view.KeyEvent;
import android.view.View;

class DialogKeyUpNoopListener implements View.OnKeyListener {
    final ReadStoryActivity activity;

    DialogKeyUpNoopListener(ReadStoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (activity.chuanyuePopup != null && activity.chuanyuePopup.isShowing()) {
                }
            }

        }
        return false;
    }
}

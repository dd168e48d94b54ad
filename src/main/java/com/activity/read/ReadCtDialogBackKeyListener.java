/*
 * Back-key listener for ReadStoryActivity that reacts to both down and up events, since the key
 * action is not checked.
 */
package com.activity.read;

import android.view.KeyEvent;
import android.view.View;

/**
 * Closes the wait guide popup (sharePopup) on back.
 */
class ReadCtDialogBackKeyListener implements View.OnKeyListener {
    final ReadStoryActivity activity;


    ReadCtDialogBackKeyListener(ReadStoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (activity.sharePopup != null && activity.sharePopup.isShowing()) {
                activity.sharePopup.dismiss();
            }
        }
        // false leaves the key for the activity's own back handling after the popup closes.
        return false;
    }
}

/*
 * Closes the activity's share popup when the back key reaches this view, and never consumes the
 * event.
 */
package com.activity.newpage;

import android.view.KeyEvent;
import android.view.View;

class BackKeyDismissListener implements View.OnKeyListener {
    final NewBookDescActivity activity;
    BackKeyDismissListener(NewBookDescActivity activity) {
        this.activity = activity;
    }
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (activity.sharePopup != null && activity.sharePopup.isShowing()) {
                activity.sharePopup.dismiss();
            }
        }
        // Returning false passes the key on; the up event after a down finds the popup no longer
        // showing and does nothing.
        return false;
    }
}

/*
 * Key listener that closes a showing dashangPopup on the back key's ACTION_DOWN only, so the
 * matching ACTION_UP has no effect here.
 */
package com.activity.read;

import android.view.KeyEvent;
import android.view.View;

class KeyDownDismissListener implements View.OnKeyListener {
    final ReadStoryActivity activity;

    KeyDownDismissListener(final ReadStoryActivity activity) {
        this.activity = activity;
    }

    public boolean onKey(View view, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK && activity.dashangPopup != null && activity.dashangPopup.isShowing()) {
            activity.dashangPopup.dismiss();
        }
        // false leaves the event unconsumed, so other back-key handling still receives it.
        return false;
    }
}

/*
 * Closes the donate popup of NewBookDescActivity when the back key goes down while the popup is
 * showing.
 */
package com.activity.newpage;

import android.view.KeyEvent;
import android.view.View;

class BackKeyListener implements View.OnKeyListener {
    final NewBookDescActivity activity;

    BackKeyListener(NewBookDescActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {

        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    if (activity.donatePopup != null &&
                            activity.donatePopup.isShowing()) {
                        activity.donatePopup.dismiss();
                    }
            }
        }
        // Returning false leaves the event unconsumed, so the back key still reaches other
        // handlers after the popup closes.
        return false;
    }
}

/*
 * Touch handler that closes the activity's popup on any touch while it is showing.
 */
package com.activity.personal;

import android.view.MotionEvent;
import android.view.View;

class PopupDismissTouchListener2 implements View.OnTouchListener {
    final PersonalInfoActivity activity;

    PopupDismissTouchListener2(PersonalInfoActivity personalInfoActivity) {
        this.activity = personalInfoActivity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (this.activity.popupWindow != null && this.activity.popupWindow.isShowing()) {
            this.activity.popupWindow.dismiss();
        }
        // Returning false leaves the event unconsumed, so the touched view still handles it
        // normally.
        return false;
    }
}

/*
 * Click handler that closes the activity's popup only when it exists and is showing, so a click
 * with no open popup does nothing.
 */
package com.activity.personal;

import android.view.View;

class DismissClickListener implements View.OnClickListener {
    final PersonalInfoActivity activity;

    DismissClickListener(PersonalInfoActivity personalInfoActivity) {
        this.activity = personalInfoActivity;
    }

    @Override
    public void onClick(View v) {
        if (this.activity.popupWindow != null && this.activity.popupWindow.isShowing()) {
            this.activity.popupWindow.dismiss();
        }
    }
}

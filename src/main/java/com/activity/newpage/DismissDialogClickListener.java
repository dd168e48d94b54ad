/*
 * Closes the activity's donatePopup on click. It does nothing if the popup was never created or is
 * already hidden.
 */
package com.activity.newpage;

import android.view.View;

class DismissDialogClickListener implements View.OnClickListener {
    final NewBookDescActivity activity;

    DismissDialogClickListener(NewBookDescActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.donatePopup != null) {
            if (activity.donatePopup.isShowing()) {
                activity.donatePopup.dismiss();
            }
        }
    }
}

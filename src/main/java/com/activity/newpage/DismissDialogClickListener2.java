/*
 * Click handler that dismisses the activity's share popup when it exists and is showing; otherwise
 * the click does nothing.
 */
package com.activity.newpage;

import android.view.View;

class DismissDialogClickListener2 implements View.OnClickListener {
    final NewBookDescActivity activity;
    DismissDialogClickListener2(NewBookDescActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        if (activity.sharePopup != null && activity.sharePopup.isShowing()) {
            activity.sharePopup.dismiss();
        }
    }
}

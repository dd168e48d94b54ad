/*
 * Closes the activity's subscribePopup on click. A null or hidden popup is left alone, so further
 * clicks have no effect.
 */
package com.activity.newpage;

import android.view.View;

class DismissWindowClickListener implements View.OnClickListener {
    final NewBookDescActivity activity;

    DismissWindowClickListener(NewBookDescActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.subscribePopup != null) {
            if (activity.subscribePopup.isShowing()) {
                activity.subscribePopup.dismiss();
            }
        }
    }
}

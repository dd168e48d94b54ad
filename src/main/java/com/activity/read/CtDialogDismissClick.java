package com.activity.read;

import android.view.View;

/**
 * Closes the share menu popup (sharePopup). The checks make repeated taps harmless.
 */
class CtDialogDismissClick implements View.OnClickListener {
    final ReadStoryActivity activity;

    CtDialogDismissClick(ReadStoryActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        if (activity.sharePopup != null && activity.sharePopup.isShowing()) {
            activity.sharePopup.dismiss();
        }
    }
}

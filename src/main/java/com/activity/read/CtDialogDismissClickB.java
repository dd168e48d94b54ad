package com.activity.read;

import android.view.View;

/**
 * Closes the wait guide popup (sharePopup). The null and showing checks make repeated taps harmless.
 */
class CtDialogDismissClickB implements View.OnClickListener {

    final ReadStoryActivity activity;

    CtDialogDismissClickB(ReadStoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.sharePopup != null && activity.sharePopup.isShowing()) {
            activity.sharePopup.dismiss();
        }
    }
}

/*
 * Click handler that leaves the reader for MainActivity through ReadStoryActivity's own
 * openActivity helper.
 */
package com.activity.read;

import android.view.View;

import com.activity.MainActivity;

/**
 * Closes the wait guide popup and the reader, then opens MainActivity.
 */
class BackToMainClick implements View.OnClickListener {
    final ReadStoryActivity activity;

    BackToMainClick(ReadStoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.sharePopup != null && activity.sharePopup.isShowing()) {
            activity.sharePopup.dismiss();
        }
        // finish() comes before openActivity; Android destroys the activity later, not during this
        // call, so it can still start the next screen.
        activity.finish();
        activity.openActivity(MainActivity.class);
    }
}

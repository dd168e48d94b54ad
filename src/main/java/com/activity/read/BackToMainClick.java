package com.activity.read;

import android.view.View;

import com.activity.MainActivity;

/**
 * Closes ctDialog and the reader, then opens MainActivity.
 */
class BackToMainClick implements View.OnClickListener {
    final ReadStoryActivity activity;

    BackToMainClick(ReadStoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.ctDialog != null && activity.ctDialog.isShowing()) {
            activity.ctDialog.dismiss();
        }
        // finish() does not stop this method, so the launch below still runs.
        activity.finish();
        activity.launchActivity(MainActivity.class, null);
    }
}

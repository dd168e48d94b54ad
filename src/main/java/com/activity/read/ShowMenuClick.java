package com.activity.read;

import android.view.View;

/**
 * Shows the reading bars on tap.
 */
class ShowMenuClick implements View.OnClickListener {
    final ReadStoryActivity activity;

    ShowMenuClick(ReadStoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // True is passed on every tap, whatever the current state.
        activity.addToShelf(true);
    }
}

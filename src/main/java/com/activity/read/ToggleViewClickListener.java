package com.activity.read;

import android.view.View;

class ToggleViewClickListener implements android.view.View.OnClickListener {
    final ReadStoryActivity activity;

    ToggleViewClickListener(final ReadStoryActivity activity) {
        super();
        this.activity = activity;
    }

    public void onClick(View v) {
        // INVISIBLE keeps the panel's layout space, unlike GONE.
        if (activity.speedPanel.getVisibility() != View.VISIBLE) {
            activity.speedPanel.setVisibility(View.VISIBLE);
        } else {
            activity.speedPanel.setVisibility(View.INVISIBLE);
        }
    }
}

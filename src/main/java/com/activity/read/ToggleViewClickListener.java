/*
 * Click handler that switches the read-speed layout between VISIBLE and INVISIBLE; a GONE layout
 * counts as not visible and becomes VISIBLE.
 */
package com.activity.read;

import android.view.View;

class ToggleViewClickListener implements android.view.View.OnClickListener {
    final ReadStoryActivity activity;

    ToggleViewClickListener(final ReadStoryActivity activity) {
        super();
        this.activity = activity;
    }

    public void onClick(View v) {
        if (activity.readSpeedLayout.getVisibility() != View.VISIBLE) {
            activity.readSpeedLayout.setVisibility(View.VISIBLE);
        } else {
            activity.readSpeedLayout.setVisibility(View.INVISIBLE);
        }
    }
}

/*
 * Click handler that removes activity.overlayLayout from activity.rootLayout, so the overlay goes
 * away when tapped.
 */
package com.activity.bookInfo;

import android.view.View;

class RemoveCoverViewClickListener implements View.OnClickListener {
    final BookDescActivity activity;

    RemoveCoverViewClickListener(BookDescActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.rootLayout.removeView(activity.overlayLayout);
    }
}

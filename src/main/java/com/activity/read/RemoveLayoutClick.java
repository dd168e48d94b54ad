/*
 * Click handler that removes the RelativeLayout given at construction from contentLayout;
 * removeView does nothing if it is not a child.
 */
package com.activity.read;

import android.view.View;
import android.widget.RelativeLayout;

class RemoveLayoutClick implements View.OnClickListener {

    final ReadStoryActivity activity;
    final RelativeLayout layout;

    RemoveLayoutClick(ReadStoryActivity activity, RelativeLayout layout) {
        this.activity = activity;
        this.layout = layout;
    }

    @Override
    public void onClick(View v) {
        activity.contentLayout.removeView(layout);
    }
}

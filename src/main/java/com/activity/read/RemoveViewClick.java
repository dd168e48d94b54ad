/*
 * Click handler that removes dahuaLayout from contentLayout, reading the field at click time.
 */
package com.activity.read;

import android.view.View;

class RemoveViewClick implements View.OnClickListener {

    final ReadStoryActivity activity;

    RemoveViewClick(ReadStoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.contentLayout.removeView(activity.dahuaLayout);
    }
}

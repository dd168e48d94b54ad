/*
 * Click handler that clears the book manager's record with resetRecord and then reloads the book
 * with restartBookData, in that order.
 */
package com.activity.read;

import android.view.View;

class ReloadClickListener implements View.OnClickListener {
    final ReadStoryActivity activity;

    ReloadClickListener(final ReadStoryActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        activity.bookManager.resetRecord();
        activity.restartBookData();
    }
}

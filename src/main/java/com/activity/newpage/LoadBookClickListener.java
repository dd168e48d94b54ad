/*
 * Click handler that asks the activity to load random books for the current book id.
 */
package com.activity.newpage;

import android.view.View;

class LoadBookClickListener implements View.OnClickListener {
    final NewBookDescActivity activity;
    LoadBookClickListener(NewBookDescActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        activity.loadRandomBooks(activity.bookId);
    }
}

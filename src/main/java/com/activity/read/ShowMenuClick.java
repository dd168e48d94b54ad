package com.activity.read;

import android.view.View;

/**
 * The positive button of the "add to shelf?" dialog: adds the book to the shelf, then the
 * reader closes.
 */
class ShowMenuClick implements View.OnClickListener {
    final ReadStoryActivity activity;

    ShowMenuClick(ReadStoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // true: the reader closes once the shelf is updated.
        activity.addToShelf(true);
    }
}

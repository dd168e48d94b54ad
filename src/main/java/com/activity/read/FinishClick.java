/*
 * Click handler that closes the reader by calling finish, with no other state change.
 */
package com.activity.read;

import android.view.View;

class FinishClick implements View.OnClickListener {
    final ReadStoryActivity activity;

    FinishClick(ReadStoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}

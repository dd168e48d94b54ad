/*
 * Click listener whose onClick does nothing, so a view that carries it reacts to taps without any
 * effect.
 */
package com.activity.read;

import android.view.View;

class EmptyClickListener implements View.OnClickListener {
    final ReadStoryActivity activity;

    EmptyClickListener(final ReadStoryActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
    }
}

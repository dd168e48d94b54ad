/*
 * Click handler that closes the update tip screen by finishing the activity it was given; it does
 * nothing else.
 */
package com.solvefen;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
    final UpdateTipActivity activity;

    CloseClickListener(UpdateTipActivity updateTipActivity) {
        activity = updateTipActivity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}

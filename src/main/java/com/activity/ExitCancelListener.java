/*
 * Holds the BaseActivity it was made for. onClick has no body, so cancelling changes no app state.
 */
package com.activity;

import android.view.View;

/**
 * Cancel button of the exit dialog (BaseActivity.showExitDialog): the dialog closes itself and
 * the app stays open.
 */
class ExitCancelListener implements View.OnClickListener {
    final BaseActivity activity;

    ExitCancelListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
    }
}

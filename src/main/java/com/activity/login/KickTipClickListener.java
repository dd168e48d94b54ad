/*
 * Click handler that closes the KickTipActivity it was built with, by calling finish() on any
 * click.
 */
package com.activity.login;

import android.view.View;

class KickTipClickListener implements View.OnClickListener {
    final KickTipActivity kickTipActivity;

    KickTipClickListener(KickTipActivity activity) {
        this.kickTipActivity = activity;
    }

    @Override
    public void onClick(View v) {
        this.kickTipActivity.finish();
    }
}

/*
 * Click listener that ignores which view was clicked and always calls exitApp on the application
 * object held by the activity it was built with.
 */
package com.activity;

import android.view.View;

/**
 * Confirm button of the exit dialog (BaseActivity.showExitDialog): closes every screen, stops
 * the services and ends the process through MyApplication.exitApp.
 */
class UserInfoHolder implements View.OnClickListener {
    final BaseActivity activity;

    UserInfoHolder(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.app.exitApp();
    }
}

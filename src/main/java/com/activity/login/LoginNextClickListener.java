/*
 * Click handler that calls startQqLogin on its LoginActivity only once loadingDone is true;
 * earlier clicks do nothing.
 */
package com.activity.login;

import android.view.View;

class LoginNextClickListener implements View.OnClickListener {
    final LoginActivity loginActivity;

    LoginNextClickListener(LoginActivity activity) {
        this.loginActivity = activity;
    }

    @Override
    public void onClick(View v) {
        if (this.loginActivity.loadingDone) {
            this.loginActivity.startQqLogin();
        }
    }
}

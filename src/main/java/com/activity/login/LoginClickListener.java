/*
 * Click handler for LoginActivity that first checks, through the application's wxApi, whether that
 * app is installed, and shows a toast if it is not.
 */
package com.activity.login;

import android.view.View;

import com.app.MyApplication;
import com.zenranex.ssswynr.google.R;

class LoginClickListener implements View.OnClickListener {
    final LoginActivity loginActivity;

    LoginClickListener(LoginActivity activity) {
        this.loginActivity = activity;
    }

    @Override
    public void onClick(View v) {
        if (!MyApplication.getInstance().wxApi.isWXAppInstalled()) {
            this.loginActivity.showToast(this.loginActivity.getString(R.string.isWXAppInstalled));
        } else if (this.loginActivity.loadingDone) {
            this.loginActivity.logout();
            this.loginActivity.startWeixinLogin();
        }
    }
}

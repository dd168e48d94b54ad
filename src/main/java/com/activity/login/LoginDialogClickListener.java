/*
 * Dialog button handler that calls cancelQqLogin on its LoginActivity, whichever button index
 * arrives in which.
 */
package com.activity.login;

import android.content.DialogInterface;

class LoginDialogClickListener implements DialogInterface.OnClickListener {
    final LoginActivity loginActivity;

    LoginDialogClickListener(LoginActivity activity) {
        this.loginActivity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.loginActivity.cancelQqLogin();
    }
}

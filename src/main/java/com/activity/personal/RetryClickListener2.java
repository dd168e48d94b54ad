/*
 * Click handler that calls the activity's takePhoto only when the network is available, and
 * otherwise shows a toast asking to check the connection. Either way it then closes the popup if
 * it is showing.
 */
package com.activity.personal;

import android.view.View;

import com.zenranex.ssswynr.google.R;
import com.utils.Util;

class RetryClickListener2 implements View.OnClickListener {
    final PersonalInfoActivity activity;

    RetryClickListener2(PersonalInfoActivity personalInfoActivity) {
        this.activity = personalInfoActivity;
    }

    @Override
    public void onClick(View v) {
        if (Util.isNetworkAvailable(this.activity)) {
            this.activity.takePhoto();
        } else {
            this.activity.showToast(this.activity.getString(R.string.Please_check_the_network_connection_and_try_again));
        }
        if (this.activity.popupWindow != null && this.activity.popupWindow.isShowing()) {
            this.activity.popupWindow.dismiss();
        }
    }
}

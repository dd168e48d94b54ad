/*
 * Click handler on the buy-ticket share popup that shares to WeChat when the app is installed,
 * then closes the popup.
 */
package com.activity.shop;

import android.view.View;

import com.app.MyApplication;
import com.zenranex.ssswynr.google.R;

class BuyTicketWxClickListener implements
        android.view.View.OnClickListener {

    final BuyTicketActivity activity;

    BuyTicketWxClickListener(BuyTicketActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (!MyApplication.getInstance().wxApi.isWXAppInstalled()) {
            activity.showToast(activity.getString(R.string.isWXAppInstalled));
        } else {
            // No API-level check is made here; shareScene is set to 1 and shareToWeChat is called
            // with 0.
            activity.shareScene = 1;
            activity.shareToWeChat(0);
        }
        // The popup closes whether or not the share was started.
        if (activity.popupWindow != null && activity.popupWindow.isShowing()) {
            activity.popupWindow.dismiss();
        }
    }
}

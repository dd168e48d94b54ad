/*
 * Click handler on the buy-flower share popup that checks the WeChat app before sharing, then
 * closes the popup.
 */
package com.activity.shop;

import android.view.View;

import com.app.MyApplication;
import com.zenranex.ssswynr.google.R;

class BuyFlowerWxClickListener implements
        android.view.View.OnClickListener {

    final BuyFlowerActivity activity;

    BuyFlowerWxClickListener(BuyFlowerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (!MyApplication.getInstance().wxApi.isWXAppInstalled()) {
            activity.showToast(activity.getString(R.string.isWXAppInstalled));
        } else if (MyApplication.getInstance().wxApi.getWXAppSupportAPI() < 0x21020001) {
            activity.showToast(activity.getString(R.string.getWXAppSupportAPI));
        } else {
            // scene is set to 1 before shareToWeChat(1) is called.
            activity.scene = 1;
            activity.shareToWeChat(1);
        }
        // The popup is dismissed in every branch, including when the share was refused.
        if (activity.popupWindow != null && activity.popupWindow.isShowing()) {
            activity.popupWindow.dismiss();
        }
    }
}

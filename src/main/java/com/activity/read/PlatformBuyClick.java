/*
 * Buy button for PLATFORM builds: closes subscribePopup, then buys the book when logged in and
 * canSubscribe is true; otherwise it opens the coin shop or registration.
 */
package com.activity.read;

import android.os.Bundle;
import android.view.View;

import com.activity.register.RegisterActivity;
import com.activity.shop.BuyCoinActivity;
import com.common.Constant;
import com.utils.Util;

class PlatformBuyClick implements View.OnClickListener {

    final ReadStoryActivity activity;

   PlatformBuyClick(ReadStoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.subscribePopup != null && activity.subscribePopup.isShowing()) {
            activity.subscribePopup.dismiss();
        }
        // Other package types only close the popup here; BuyBookClick covers them.
        if (Constant.packageType == Constant.PackageType.PLATFORM) {
            if (Util.isLogin()) {
                if (activity.canSubscribe) {
                    activity.requestBuyBook(Long.valueOf(activity.bookIdLong), 0, 0);
                } else {
                    Bundle bundle = new Bundle();
                    // OPEN_BY_COIN 1 marks this entry, whereas BuyCoinClick passes 0.
                    bundle.putInt("OPEN_BY_COIN", 1);
                    activity.openActivityWithExtras(BuyCoinActivity.class, bundle);
                }
            } else {
                activity.openActivity(RegisterActivity.class);
            }
        }
    }
}

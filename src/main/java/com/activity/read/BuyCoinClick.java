/*
 * Click handler for the reader's buy-coin button; it only picks a screen and passes no book data.
 */
package com.activity.read;

import android.os.Bundle;
import android.view.View;

import com.activity.register.RegisterActivity;
import com.activity.shop.BuyCoinActivity;
import com.utils.Util;

/**
 * Opens the coin shop when Util.isLogin() is true. Otherwise it opens registration.
 */
class BuyCoinClick implements View.OnClickListener {
    final ReadStoryActivity activity;

    BuyCoinClick(ReadStoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {// 购买书币
        if (Util.isLogin()) {
            Bundle bundle = new Bundle();
            // OPEN_BY_COIN is 0 here, while PlatformBuyClick opens the same shop with 1 when
            // canSubscribe is false.
            bundle.putInt("OPEN_BY_COIN", 0);
            activity.openActivityWithExtras(BuyCoinActivity.class, bundle);
        } else {
            activity.openActivity(RegisterActivity.class);
        }
    }
}

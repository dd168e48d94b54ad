/*
 * Click handler for the buy button in the subscription popup. It first closes the popup. It then
 * sends guests to registration, buys the book directly when activity.canSubscribe is set, and
 * otherwise opens BuyCoinActivity.
 */
package com.activity.bookInfo;

import android.os.Bundle;
import android.view.View;

import com.activity.register.RegisterActivity;
import com.activity.shop.BuyCoinActivity;
import com.utils.Util;

class BuyCoinClickListener implements View.OnClickListener {
    final BookDescActivity activity;

    BuyCoinClickListener(BookDescActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.subscriptionPopup != null
                && activity.subscriptionPopup.isShowing()) {
            activity.subscriptionPopup.dismiss();
        }
        //询问是否登录帐号
        if (Util.isLogin()) {
            //余额足够，直接购买
            if (activity.canSubscribe) {
                // bookId is a String, and Long.valueOf throws NumberFormatException if it is not
                // numeric.
                activity.sendPurchase(Long.valueOf(activity.bookId), 0, 0);
            } else {
                //余额不足，跳转购买界面
                Bundle data = new Bundle();
                // BuyCoinSimpleClickListener puts 0 under the same key, so this value tells the
                // low-balance path apart from the plain top-up path.
                data.putInt("OPEN_BY_COIN", 1);
                activity.openActivityWithExtras(BuyCoinActivity.class, data);
            }
        } else {
            activity.openActivity(RegisterActivity.class);
        }
    }
}

/*
 * Opens the coin top-up screen for logged-in users and the registration screen for guests, without
 * touching any popup.
 */
package com.activity.bookInfo;

import android.os.Bundle;
import android.view.View;

import com.activity.register.RegisterActivity;
import com.activity.shop.BuyCoinActivity;
import com.utils.Util;

class BuyCoinSimpleClickListener implements View.OnClickListener {
    final BookDescActivity activity;

    BuyCoinSimpleClickListener(BookDescActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        //询问是否登录帐号
        if (Util.isLogin()) {
            //跳转购买界面
            Bundle data2 = new Bundle();
            // 0 under OPEN_BY_COIN, whereas the low-balance path in BuyCoinClickListener puts 1.
            data2.putInt("OPEN_BY_COIN", 0);
            activity.openActivityWithExtras(BuyCoinActivity.class, data2);
        } else {
            activity.openActivity(RegisterActivity.class);
        }
    }
}

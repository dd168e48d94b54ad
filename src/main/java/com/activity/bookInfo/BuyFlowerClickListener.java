/*
 * Click handler that reports a btn_buy_flowers action, then opens BuyFlowerActivity for logged-in
 * users or RegisterActivity for guests.
 */
package com.activity.bookInfo;

import android.os.Bundle;
import android.view.View;

import com.activity.register.RegisterActivity;
import com.activity.shop.BuyFlowerActivity;
import com.talmetec.LogReport;
import com.utils.Util;

class BuyFlowerClickListener implements View.OnClickListener {
    final BookDescActivity activity;

    BuyFlowerClickListener(BookDescActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Reported before the login check, so clicks by guests are counted too.
        LogReport.getInstance().reportPlatformLog("action", null,
                "btn_buy_flowers", -1L);
        //询问是否登录帐号
        if (Util.isLogin()) {
            Bundle data2 = new Bundle();
            // 0 under OPEN_BY_TIPS, whereas RewardFlowerClickListener puts 1 when the flower
            // balance is short of the entered reward.
            data2.putInt("OPEN_BY_TIPS", 0);
            activity.openActivityWithExtras(BuyFlowerActivity.class, data2);//跳转鲜花购买界面
        } else {
            activity.openActivity(RegisterActivity.class);
        }
    }
}

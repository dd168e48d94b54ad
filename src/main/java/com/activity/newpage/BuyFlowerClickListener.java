/*
 * Logs a btn_buy_flowers action, then opens BuyFlowerActivity with OPEN_BY_TIPS set to 0 for a
 * logged-in user, or the register screen for a guest.
 */
package com.activity.newpage;

import android.os.Bundle;
import android.view.View;

import com.activity.register.RegisterActivity;
import com.activity.shop.BuyFlowerActivity;
import com.talmetec.LogReport;
import com.utils.Util;

class BuyFlowerClickListener implements View.OnClickListener {
    final NewBookDescActivity activity;

    BuyFlowerClickListener(NewBookDescActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The report is sent before the login check, so guest taps are logged too. -1 fills the
        // numeric argument where other reports pass the book id.
        LogReport.getInstance().reportPlatformLog("action", null, "btn_buy_flowers", -1);
        if (Util.isLogin()) {
            Bundle bundle = new Bundle();
            // TipsSubmitClickListener sends 1 under this key when the user lacks flowers.
            bundle.putInt("OPEN_BY_TIPS", 0);
            activity.openActivityWithExtras(BuyFlowerActivity.class, bundle);
        } else {
            // 去登录
            activity.openActivity(RegisterActivity.class);
        }
    }
}

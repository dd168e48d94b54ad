/*
 * Opens the coin purchase screen for a logged-in user, or the register screen otherwise. Unlike
 * BuyCoinClickListener, it touches no popup and never sends a subscribe request.
 */
package com.activity.newpage;

import android.os.Bundle;
import android.view.View;

import com.activity.register.RegisterActivity;
import com.activity.shop.BuyCoinActivity;
import com.utils.Util;

class BuyCoinDirectClickListener implements View.OnClickListener {
    final NewBookDescActivity activity;

    BuyCoinDirectClickListener(NewBookDescActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (Util.isLogin()) {
            Bundle bundle = new Bundle();
            bundle.putInt("OPEN_BY_COIN", 0);
            activity.openActivityWithExtras(BuyCoinActivity.class, bundle);
        } else {
            activity.openActivity(RegisterActivity.class);
        }
    }
}

/*
 * Closes the subscribe popup, then routes the click by login state. A logged-in user who
 * canSubscribe sends a subscribe request for the book, and any other logged-in user opens
 * BuyCoinActivity. A guest opens the register screen.
 */
package com.activity.newpage;

import android.os.Bundle;
import android.view.View;

import com.activity.register.RegisterActivity;
import com.activity.shop.BuyCoinActivity;
import com.utils.Util;

class BuyCoinClickListener implements View.OnClickListener {
    final NewBookDescActivity activity;

    BuyCoinClickListener(NewBookDescActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The popup is dismissed before any request or navigation, and only if it was created and
        // is showing.
        if (activity.subscribePopup != null) {
            if (activity.subscribePopup.isShowing()) {
                activity.subscribePopup.dismiss();
            }
        }
        if (Util.isLogin()) {
            if (activity.canSubscribe) {
                // bookId is parsed with Long.valueOf, which throws NumberFormatException on a
                // non-numeric id.
                activity.requestSubscribe(Long.valueOf(activity.bookId), 0, 0);
            } else {
                Bundle bundle = new Bundle();
                // This path passes 1, while BuyCoinDirectClickListener passes 0 under the same
                // key.
                bundle.putInt("OPEN_BY_COIN", 1);
                activity.openActivityWithExtras(BuyCoinActivity.class, bundle);
            }
        } else {
            activity.openActivity(RegisterActivity.class);
        }
    }
}

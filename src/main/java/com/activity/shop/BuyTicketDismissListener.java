/*
 * Click listener for the buy-ticket screen that dismisses the activity's popup window if it exists
 * and is showing.
 */
package com.activity.shop;

import android.view.View;

class BuyTicketDismissListener implements View.OnClickListener {

    final BuyTicketActivity activity;

    BuyTicketDismissListener(BuyTicketActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.popupWindow != null && activity.popupWindow.isShowing()) {
            activity.popupWindow.dismiss();
        }
    }
}

/*
 * Share button handler on the buy-flower screen that logs the click and opens the share popup.
 */
package com.activity.shop;

import android.view.View;

import com.talmetec.LogReport;

class BuyFlowerShareClickListener implements View.OnClickListener {

    final BuyFlowerActivity activity;

    BuyFlowerShareClickListener(BuyFlowerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Nothing happens while the popup is already showing, so a tap then is neither reported
        // nor reopens it.
        if (activity.popupWindow == null || !activity.popupWindow.isShowing()) {
            LogReport.getInstance().reportPlatformLog("action", null, "btn_buy_flower_page_share", 0L);
            activity.showSharePopup();
        }
    }
}

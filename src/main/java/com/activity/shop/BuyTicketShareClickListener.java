/*
 * Click handler for the share button. When no popup is showing, it logs a share-button action
 * report and asks the activity to open its share popup.
 */
package com.activity.shop;

import android.view.View;

import com.talmetec.LogReport;

class BuyTicketShareClickListener implements View.OnClickListener {
	private BuyTicketActivity activity;
	
	public BuyTicketShareClickListener(BuyTicketActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		// While a popup is showing, clicks are ignored, so a second popup is not opened on top of
		// it.
		if (activity.popupWindow == null || !activity.popupWindow.isShowing()) {
			LogReport.getInstance().reportPlatformLog("action", null, "btn_buy_ticket_page_share", 0L);
			activity.showSharePopup();
		}
	}	
}

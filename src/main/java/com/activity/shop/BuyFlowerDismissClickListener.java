/*
 * Click handler that closes the activity's popup window, and does nothing when the popup is null
 * or already hidden.
 */
package com.activity.shop;

import android.view.View;

class BuyFlowerDismissClickListener implements View.OnClickListener {
	private BuyFlowerActivity activity;
	
	public BuyFlowerDismissClickListener(BuyFlowerActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		if (activity.popupWindow != null && activity.popupWindow.isShowing()) {
			activity.popupWindow.dismiss();
		}
	}	
}

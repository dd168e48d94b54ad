/*
 * Click handler for the WeChat option on the ticket page. It shows a toast when WeChat is missing
 * or its supported API level is below a fixed minimum. Otherwise it sets shareScene to 1 and calls
 * shareToWeChat(1). The popup is then closed if it is showing, in every case.
 */
package com.activity.shop;

import android.view.View;

import com.app.MyApplication;
import com.zenranex.ssswynr.google.R;

class BuyTicketWxPayClickListener implements View.OnClickListener {
	private BuyTicketActivity activity;
	
	public BuyTicketWxPayClickListener(BuyTicketActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
        // The install check runs first, so the API level is read only from an installed app.
        if (!MyApplication.getInstance().wxApi.isWXAppInstalled()) {
			activity.showToast(activity.getString(R.string.isWXAppInstalled));
		} else if (MyApplication.getInstance().wxApi.getWXAppSupportAPI() < 553779201) {
			// installed WeChat is older than the minimum supported API level
			activity.showToast(activity.getString(R.string.getWXAppSupportAPI));
		} else {
			activity.shareScene = 1;
        	activity.shareToWeChat(1);
		}
        
        if (activity.popupWindow != null && activity.popupWindow.isShowing()) {
			activity.popupWindow.dismiss();
		}
	}
}

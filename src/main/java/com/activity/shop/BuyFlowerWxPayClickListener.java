/*
 * Click handler for the WeChat option on the flower page. When WeChat is not installed it shows a
 * toast. Otherwise it sets the activity's scene to 1 and calls shareToWeChat(0). In both cases it
 * then closes the popup if one is showing.
 */
package com.activity.shop;

import android.view.View;

import com.app.MyApplication;
import com.zenranex.ssswynr.google.R;

class BuyFlowerWxPayClickListener implements View.OnClickListener {
	private BuyFlowerActivity activity;
	
	public BuyFlowerWxPayClickListener(BuyFlowerActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
        if (!MyApplication.getInstance().wxApi.isWXAppInstalled()) {
			activity.showToast(activity.getString(R.string.isWXAppInstalled));
		} else {        
        	activity.scene = 1;
        	activity.shareToWeChat(0);
		}
        
        if (activity.popupWindow != null && activity.popupWindow.isShowing()) {
			activity.popupWindow.dismiss();
		}
	}	
}

/*
 * Key handler that closes the activity's popup when the back key reaches the watched view, but
 * only if the popup exists and is showing.
 */
package com.activity.shop;

import android.view.KeyEvent;
import android.view.View;

class BuyFlowerDismissKeyListener implements View.OnKeyListener {
	private BuyFlowerActivity activity;
	
	public BuyFlowerDismissKeyListener(BuyFlowerActivity activity) {
		this.activity = activity;
	}
	
    @Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
    	if (keyCode == KeyEvent.KEYCODE_BACK) {    		
	    	if (activity.popupWindow != null && activity.popupWindow.isShowing()) {
				activity.popupWindow.dismiss();
			}
    	}
		// Returning false leaves the key event unconsumed, so default back handling still runs
		// after the popup closes.
		return false;
	}
}

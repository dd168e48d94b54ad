/*
 * Key handler that closes the ticket activity's popup when the back key reaches the watched view,
 * if the popup exists and is showing.
 */
package com.activity.shop;

import android.view.KeyEvent;
import android.view.View;

class BuyTicketDismissKeyListener implements View.OnKeyListener {
	private BuyTicketActivity activity;
	
	public BuyTicketDismissKeyListener(BuyTicketActivity activity) {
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

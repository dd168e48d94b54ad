/*
 * Touch handler that returns false for every touch, so touches are never consumed here; the stored
 * activity is never read.
 */
package com.activity.shop;

import android.view.MotionEvent;
import android.view.View;

class BuyTicketTouchListener implements View.OnTouchListener {
	@SuppressWarnings("unused")
	private BuyTicketActivity activity;
	
	public BuyTicketTouchListener(BuyTicketActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}
}

/*
 * Touch handler that returns false for every touch, so touches are never consumed here; the stored
 * activity is never read.
 */
package com.activity.shop;

import android.view.MotionEvent;
import android.view.View;

class BuyFlowerTouchListener implements View.OnTouchListener {
	@SuppressWarnings("unused")
	private BuyFlowerActivity activity;
	
	public BuyFlowerTouchListener(BuyFlowerActivity activity) {
		this.activity = activity;
	}
	
    @Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}	
}

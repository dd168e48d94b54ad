/*
 * Key handler that ignores every key event and returns false, so events pass on unhandled; the
 * stored activity is never read.
 */
package com.activity.shop;

import android.view.KeyEvent;
import android.view.View;

class BuyFlowerEmptyKeyListener implements View.OnKeyListener {
	@SuppressWarnings("unused")
	private BuyFlowerActivity activity;
	
	public BuyFlowerEmptyKeyListener(BuyFlowerActivity activity) {
		this.activity = activity;
	}
	
    @Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		return false;
	}
}

/*
 * Touch listener for RankingTuiJianFragment that always returns false, so every touch continues to
 * the view's normal handling.
 */
package com.quarevex;

import android.view.MotionEvent;
import android.view.View;

final class TuiJianTouchListener implements View.OnTouchListener {
	final RankingTuiJianFragment fragment;
	TuiJianTouchListener(RankingTuiJianFragment fragment){
		this.fragment = fragment;
	}
	@Override
	public boolean onTouch(View paramView, MotionEvent paramMotionEvent) {
		return false;
	}
}

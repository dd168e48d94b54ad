/*
 * Cancel button of the restart popup. It closes restartPopup if it exists and is showing, and
 * submits nothing, whereas DialogSubmitClickListener dismisses the popup and then requests a
 * restart.
 */
package com.activity.read;

import android.view.View;

class ConfirmPopupCancelClickListener implements View.OnClickListener {
	final ReadStoryActivity activity;

	ConfirmPopupCancelClickListener(final ReadStoryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(final View v) {
		if(activity.restartPopup != null){
			if(activity.restartPopup.isShowing()){
				activity.restartPopup.dismiss();
			}
		}
	}
}

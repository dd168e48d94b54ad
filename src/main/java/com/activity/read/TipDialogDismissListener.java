/*
 * Close button for the reward popup. It dismisses dashangPopup only when it exists and is showing,
 * and does not read the entered amount.
 */
package com.activity.read;

import android.view.View;

class TipDialogDismissListener implements View.OnClickListener {
	final ReadStoryActivity activity;

	TipDialogDismissListener(final ReadStoryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(final View v) {
		if(activity.dashangPopup != null){
			if(activity.dashangPopup.isShowing()){
				activity.dashangPopup.dismiss();
			}
		}
	}
}

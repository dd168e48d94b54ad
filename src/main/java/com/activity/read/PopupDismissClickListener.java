/*
 * Close button for zhixianPopup. It dismisses the popup only when it exists and is showing.
 */
package com.activity.read;

import android.view.View;

class PopupDismissClickListener implements View.OnClickListener {
	final ReadStoryActivity activity;

	PopupDismissClickListener(final ReadStoryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(final View v) {
		if(activity.zhixianPopup != null){
			if(activity.zhixianPopup.isShowing()){
				activity.zhixianPopup.dismiss();
			}
		}
	}
}

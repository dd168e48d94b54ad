/*
 * Toggles the folder panel. If the panel is visible, it is set GONE and plays hideAnim; otherwise
 * it becomes VISIBLE with showAnim. onBackPressed repeats the hide branch.
 */
package com.widget.pickphoto;

import android.view.View;

class GroupToggleListener implements View.OnClickListener {
	
	GroupToggleListener(PickPhotoActivity mActivity)
	{
		this.activity = mActivity;
	}
	
	final PickPhotoActivity activity;
	
	@Override
	public void onClick(View arg0) 
	{
		if(activity.groupLayout.getVisibility() == View.VISIBLE)
		{
			activity.groupLayout.setVisibility(View.GONE);
			activity.groupLayout.startAnimation(activity.hideAnim);
		}
		else
		{
			activity.groupLayout.setVisibility(View.VISIBLE);
			activity.groupLayout.startAnimation(activity.showAnim);
		}
	}
}

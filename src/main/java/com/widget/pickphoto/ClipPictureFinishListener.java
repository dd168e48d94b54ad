/*
 * Click listener that closes the ClipPictureActivity it was constructed with.
 */
package com.widget.pickphoto;

import android.view.View;

class ClipPictureFinishListener implements View.OnClickListener {
	
	ClipPictureFinishListener(ClipPictureActivity mActivity)
	{
		this.activity = mActivity;
	}
	
	final ClipPictureActivity activity;

	@Override
	public void onClick(View v)
	{
		activity.finish();
	}

}

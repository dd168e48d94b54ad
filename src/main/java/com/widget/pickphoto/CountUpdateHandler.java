/*
 * Main-thread handler that, on message 0, rewrites the counter as the selected count over the
 * limit, e.g. 3/9张; it ignores other codes.
 */
package com.widget.pickphoto;

import android.os.Handler;
import android.os.Message;

class CountUpdateHandler extends Handler {
	
	CountUpdateHandler(PickPhotoActivity mActivity)
	{
		this.activity = mActivity;
	}
	final PickPhotoActivity activity;
	
	@Override
	public void handleMessage(Message msg) 
	{
		switch (msg.what)
		{
			case 0:
				activity.totalText.setText(activity.selectedPaths.size() + "/" + activity.limitCount + "张");
				break;
		}
	}
}

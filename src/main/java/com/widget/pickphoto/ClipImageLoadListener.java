/*
 * Shows a loaded bitmap in the clip screen and places it. When loading completes, the bitmap goes
 * into the activity's srcImage. The activity's shared matrix is scaled so the bitmap's shorter
 * side at least fills clipView's width. The matrix is then translated to center the image on
 * screen, raised by a fixed dip offset and by the status bar height. Cancel, start and failure do
 * nothing.
 */
package com.widget.pickphoto;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.utils.DensityUtil;

class ClipImageLoadListener implements ImageLoadingListener {
	
	ClipImageLoadListener(ClipPictureActivity mActivity)
	{
		this.activity = mActivity;
	}
	
	final ClipPictureActivity activity;

	@Override
	public void onLoadingCancelled(String arg0, View arg1)
	{
	}
	
	@Override
	public void onLoadingStarted(String arg0, View arg1) 
	{
	}
	
	@Override
	public void onLoadingFailed(String arg0, View arg1, FailReason arg2) 
	{
		
	}
	
	@Override
	public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) 
	{
		activity.srcImage.setImageBitmap(arg2);
		float  scale  =  1;  
		// For example, a 300x500 portrait bitmap with a clipView 600 px wide gets scale 600/300 =
		// 2. An 800x400 landscape one gets 600/400 = 1.5. A side already at least 600 px keeps
		// scale 1.
		if (arg2.getWidth() <= arg2.getHeight())
		{
			if (arg2.getWidth() < activity.clipView.getWidth())
			{
				activity.matrix.reset();
				scale = (float) activity.clipView.getWidth() / arg2.getWidth();
				activity.matrix.postScale(scale, scale);
			}
		}
		else
		{
			if (arg2.getHeight() < activity.clipView.getWidth())
			{
				activity.matrix.reset();
				scale = (float) activity.clipView.getWidth() / arg2.getHeight();
				activity.matrix.postScale(scale, scale);
			}
		}

		// Called before statusBarTop is read in the translation below.
		activity.updateStatusBarTop();
		int top = DensityUtil.dip2px(activity, 49.11f);
		activity.matrix.postTranslate(activity.screenWidth / 2 - arg2.getWidth() * scale / 2, activity.screenHeight / 2 - arg2.getHeight() * scale / 2 - top - activity.statusBarTop);
		activity.srcImage.setImageMatrix(activity.matrix);
		
	}
	
}

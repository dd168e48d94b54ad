/*
 * Grid item-click listener with an empty body; cell taps go to listeners set on the thumbnail and
 * check icon in GridAdapter.getView.
 */
package com.widget.pickphoto;

import android.view.View;
import android.widget.AdapterView;

class GridItemClickListener implements AdapterView.OnItemClickListener {
	
	GridItemClickListener(PickPhotoActivity mActivity)
	{
		this.activity = mActivity;
	}
	
	final PickPhotoActivity activity;
	
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,long arg3)
	{
	}
}

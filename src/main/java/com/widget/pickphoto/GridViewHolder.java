/*
 * Keeps references to one photo grid cell's root layout, thumbnail image and check icon, plus its
 * grid adapter.
 */
package com.widget.pickphoto;

import android.widget.ImageView;
import android.widget.RelativeLayout;

class GridViewHolder {
	public RelativeLayout rootLayout;
	ImageView thumbnail;
	public ImageView checkIcon;
	final PickPhotoActivity.GridAdapter adapter;

	GridViewHolder(final PickPhotoActivity.GridAdapter adp) {
		super();
		this.adapter = adp;
	}
}

/*
 * Holds the root layout of one photo grid cell together with its grid adapter.
 */
package com.widget.pickphoto;

import android.widget.RelativeLayout;

class GridItemHolder {
	public RelativeLayout rootLayout;
	final PickPhotoActivity.GridAdapter adapter;

	GridItemHolder(final PickPhotoActivity.GridAdapter a) {
		super();
		this.adapter = a;
	}
}

/*
 * Keeps one list row's thumbnail, title, subtitle and check icon views together with the list
 * adapter they belong to.
 */
package com.widget.pickphoto;

import android.widget.ImageView;
import android.widget.TextView;

class ListViewHolder {
	ImageView thumbnail;
	TextView titleText;
	TextView subtitleText;
	ImageView checkIcon;
	final PickPhotoActivity.ListAdapter adapter;

	ListViewHolder(final PickPhotoActivity.ListAdapter a) {
		super();
		this.adapter = a;
	}
}

/*
 * Toggles one grid photo in the activity's selectedPaths when its check icon is clicked and swaps
 * the icon between the selected and unselected drawables. Once the list holds limitCount paths, it
 * refuses to add more and shows a toast instead.
 */
package com.widget.pickphoto;

import android.view.View;
import android.widget.ImageView;

import com.zenranex.ssswynr.google.R;

class SelectPhotoClickListener implements View.OnClickListener {
	final int position;
	final PickPhotoActivity.GridAdapter adapter;

	SelectPhotoClickListener(final PickPhotoActivity.GridAdapter a, final int p) {
		super();
		this.adapter = a;
		this.position = p;
	}

	@Override
	public void onClick(View v) {
		// Removal is checked first, so a chosen photo can still be deselected when the limit has
		// been reached.
		if (adapter.activity.selectedPaths.contains(adapter.getPath(position))) {
			adapter.activity.selectedPaths.remove(adapter.getPath(position));
			((ImageView) v)
					.setImageResource(R.drawable.friends_sends_pictures_select_icon_unselected);
		} else if (adapter.activity.selectedPaths.size() < adapter.activity.limitCount) {
			adapter.activity.selectedPaths.add(adapter.getPath(position));
			((ImageView) v)
					.setImageResource(R.drawable.friends_sends_pictures_select_icon_selected);
		} else {
			adapter.activity
					.showToast("最多选择8张，请取消后再选择");
		}
		// Sent after every outcome, including a refused add.
		adapter.activity.countHandler.sendEmptyMessage(0);
	}
}

/*
 * Click listener whose only job is to ask the pre-read activity to sync reading progress through
 * requestProgressSync.
 */
package com.activity.bookInfo;

import android.view.View;

class PreReadClickListener implements View.OnClickListener {
	final PreReadStoryActivity activity;

	PreReadClickListener(PreReadStoryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.requestProgressSync();
	}
}

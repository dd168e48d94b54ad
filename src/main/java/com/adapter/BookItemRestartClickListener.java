/*
 * Passes the end row's tap to ReadStoryActivity.restartReadingPrompt when the adapter's context is
 * that activity. In any other context the tap does nothing.
 */
package com.adapter;

import android.view.View;

import com.activity.read.ReadStoryActivity;

/**
 * The "start all over again" button of the end row: asks the reader to restart the book.
 */
class BookItemRestartClickListener implements View.OnClickListener {
	final BookItemAdapter adapter;

	BookItemRestartClickListener(BookItemAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		if (adapter.context instanceof ReadStoryActivity) {
			((ReadStoryActivity) adapter.context).restartReadingPrompt();
		}
	}
}

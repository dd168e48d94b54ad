/*
 * Builds and shows the read-data error AlertDialog, so it must run on the UI thread. Confirm goes
 * to RetryClickListener, which resubmits through the activity held here; cancel goes to
 * CancelClickListener.
 */
package com.activity.read;

import android.app.AlertDialog;

import com.zenranex.ssswynr.google.R;

class ReadDataErrorRunnable implements Runnable {
	final ReadStoryActivity activity;

	ReadDataErrorRunnable(final ReadStoryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		new AlertDialog.Builder(activity)
				.setTitle(activity.getResources().getString(
						R.string.read_data_err))
				.setMessage(
						activity.getResources().getString(
								R.string.sorry_read_point_err_retry))
				.setPositiveButton(activity.getString(R.string.Confirm),
						new RetryClickListener(this))
				.setNegativeButton(activity.getString(R.string.cancel),
						new CancelClickListener(this)).create()
                .show();
	}
}

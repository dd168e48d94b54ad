/*
 * Handles the negative button of the read-error dialog built by ReadDataErrorRunnable. It takes no
 * action, so cancel only closes the dialog.
 */
package com.activity.read;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {
	final ReadDataErrorRunnable runnable;

	CancelClickListener(final ReadDataErrorRunnable runnable) {
		this.runnable = runnable;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which) {
	}
}

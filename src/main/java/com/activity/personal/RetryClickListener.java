/*
 * Click listener that calls MyMessageActivity.requestDeleteMessage with both arguments set to 0.
 */
package com.activity.personal;

import android.view.View;
import android.view.View.OnClickListener;

class RetryClickListener implements OnClickListener {
	final MyMessageActivity activity;

	RetryClickListener(MyMessageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.requestDeleteMessage(0L, 0L);
	}
}

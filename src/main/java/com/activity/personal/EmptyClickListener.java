/*
 * Click listener holding a MyMessageActivity whose onClick does nothing, so a view given it takes
 * taps without effect.
 */
package com.activity.personal;

import android.view.View;
import android.view.View.OnClickListener;

class EmptyClickListener implements OnClickListener {
	final MyMessageActivity activity;

	EmptyClickListener(MyMessageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {

	}
}

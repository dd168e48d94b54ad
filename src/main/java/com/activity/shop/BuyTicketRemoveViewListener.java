/*
 * Click handler that removes the layout it was built with from the activity's root layout, so the
 * view disappears from the screen.
 */
package com.activity.shop;

import android.view.View;
import android.widget.RelativeLayout;

class BuyTicketRemoveViewListener implements View.OnClickListener {
	private BuyTicketActivity activity;
	private RelativeLayout layout;
	
	public BuyTicketRemoveViewListener(BuyTicketActivity activity, RelativeLayout layout) {
		this.activity = activity;
		this.layout = layout;
	}
	
	@Override
	public void onClick(View v) {
		activity.rootLayout.removeView(layout);
	}	
}

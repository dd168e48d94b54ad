/*
 * Reuses CoinConsumeActivity's screen and requests, replacing its pull-to-refresh and list scroll
 * handling with one TicketConsumeRefreshHandler. requestConsumeList forwards a page index to the
 * inherited requestRecords.
 */
package com.activity.shop;

import android.widget.ListView;

import com.zenranex.ssswynr.google.R;

import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * Consumption records opened from the flower shop ("消费记录"): the same paged 8966 list as
 * CoinConsumeActivity, paged through TicketConsumeRefreshHandler.
 */
public class TicketConsumeActivity extends CoinConsumeActivity {

	@Override
	public void initViews() {
		super.initViews();

		// This runs after super.initViews, so the handler set here replaces whatever the parent
		// set on the frame and on the list's scroll listener.
		PtrFrameLayout frame = (PtrFrameLayout) findViewById(R.id.load_more_list_view_ptr_frame);
		TicketConsumeRefreshHandler refreshHandler = new TicketConsumeRefreshHandler(this, frame);
		frame.setPtrHandler(refreshHandler);
		((ListView) findViewById(R.id.listview)).setOnScrollListener(refreshHandler);
	}

	public void requestConsumeList(int pageIndex) {
		requestRecords(pageIndex);
	}
}

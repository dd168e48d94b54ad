/*
 * Handles the buy-tickets button on the reading screen. It logs a platform action with the book
 * id, then opens BuyTicketActivity for logged-in users or RegisterActivity otherwise.
 */
package com.activity.read;

import android.os.Bundle;
import android.view.View;

import com.activity.register.RegisterActivity;
import com.activity.shop.BuyTicketActivity;
import com.talmetec.LogReport;
import com.utils.Util;

class BuyTicketsClickListener implements View.OnClickListener {
	final ReadStoryActivity activity;

	BuyTicketsClickListener(final ReadStoryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(final View v) {
		LogReport.getInstance().reportPlatformLog("action",
				null,
                "btn_game_buy_tickets",
                activity.bookIdLong);

		// 购买通票
		if (Util.isLogin()) {
			final Bundle bundle = new Bundle();
			// ReadJumpClickListener passes this same OPEN_BY_TICKETS value of 0 when a debug user
			// has no pass cards left.
			bundle.putInt("OPEN_BY_TICKETS", 0);
			activity.openActivityWithExtras(BuyTicketActivity.class, bundle);
		}
		else {
			activity.openActivity(RegisterActivity.class);
        }
	}
}

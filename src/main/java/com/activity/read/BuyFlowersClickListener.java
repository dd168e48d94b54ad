/*
 * Handles the buy-flowers button on the reading screen. It logs a platform action tagged with the
 * book id, then sends logged-in users to BuyFlowerActivity and everyone else to RegisterActivity.
 */
package com.activity.read;

import android.os.Bundle;
import android.view.View;

import com.activity.register.RegisterActivity;
import com.activity.shop.BuyFlowerActivity;
import com.talmetec.LogReport;
import com.utils.Util;

class BuyFlowersClickListener implements View.OnClickListener {
	final ReadStoryActivity activity;

	BuyFlowersClickListener(final ReadStoryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(final View v) {

		LogReport.getInstance().reportPlatformLog("action",
                null,
                "btn_game_buy_flowers",
                activity.bookIdLong);

		// 购买鲜花
		if (Util.isLogin()) {
			final Bundle bundle = new Bundle();
			// OPEN_BY_TIPS 0 marks an open from this button; RewardTipClickListener passes 2 when
			// the reward is larger than the flowers owned.
			bundle.putInt("OPEN_BY_TIPS", 0);
			activity.openActivityWithExtras(BuyFlowerActivity.class, bundle);
		}
		else {
			activity.openActivity(RegisterActivity.class);
        }
	}
}

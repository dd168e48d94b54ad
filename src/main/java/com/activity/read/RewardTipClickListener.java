/*
 * Handles the confirm button of the reward popup. It logs the click and closes dashangPopup, then
 * reads the entered flower amount. A logged-in user either sends the reward or is sent to buy
 * flowers; a user who is not logged in goes to RegisterActivity.
 */
package com.activity.read;

import android.os.Bundle;
import android.view.View;

import com.activity.register.RegisterActivity;
import com.activity.shop.BuyFlowerActivity;
import com.talmetec.LogReport;
import com.zenranex.ssswynr.google.R;
import com.utils.Util;

class RewardTipClickListener implements View.OnClickListener {
	final ReadStoryActivity activity;

	RewardTipClickListener(final ReadStoryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(final View v) {
		LogReport.getInstance().reportPlatformLog("action",
                null,
                "btn_game_tips_success",
                activity.bookIdLong);

		if(activity.dashangPopup != null){
			if(activity.dashangPopup.isShowing()){
				activity.dashangPopup.dismiss();
			}
		}
		// 打赏
		if (Util.isLogin()) {
			final String amount = activity.dashangNumEdit.getText().toString();
			// An empty field shows the enter-amount toast and nothing else.
			if (amount == null || amount.equals("")) {
				activity.showToast(activity
                        .getString(R.string.Please_enter_the_correct_amount_of_reward));
			} else {
				try {
					// Input that is not a whole number, or that is too large for a long, such as
					// "abc", throws and is turned into 0, which leads to the same toast as an
					// empty field.
					activity.dashangAmount = Long.valueOf(amount);
				} catch (final NumberFormatException e) {
					e.printStackTrace();
					activity.dashangAmount = 0L;
				}

				// Zero and negative amounts are refused, so "-5" also shows the toast.
				if (activity.dashangAmount > 0) {
					// 打赏的鲜花小于等于当前拥有的鲜花数量
					if (activity.app.user.flowers >= activity.dashangAmount) {
						// 发送打赏鲜花消息
						activity.requestBuyFlowers(activity.dashangAmount);
                    }
					else {
						// 打赏的鲜花大于当前拥有的鲜花数量，需先购买鲜花；
						final Bundle bundle = new Bundle();
						// OPEN_BY_TIPS 2 marks an open from the reward flow, where the buy-flowers
						// button passes 0.
						bundle.putInt("OPEN_BY_TIPS", 2);
						activity.openActivityWithExtras(BuyFlowerActivity.class,
                                bundle);
                    }

				}
				else {
					activity.showToast(activity
                            .getString(R.string.Please_enter_the_correct_amount_of_reward));
                }
			}
		}
		else {
			activity.openActivity(RegisterActivity.class);
        }
	}
}

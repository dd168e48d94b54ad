/*
 * Submits a flower reward for the book. A logged-in user's input is parsed into
 * activity.flowerReward. A positive amount that the user's flowers cover goes to requestBookBuy, a
 * larger one opens BuyFlowerActivity, and anything else shows a toast. Guests go to registration,
 * and donatePopup closes on every path.
 */
package com.activity.newpage;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.activity.register.RegisterActivity;
import com.activity.shop.BuyFlowerActivity;
import com.talmetec.LogReport;
import com.zenranex.ssswynr.google.R;
import com.utils.Util;

class TipsSubmitClickListener implements View.OnClickListener {
    final EditText input;
    final NewBookDescActivity activity;

    TipsSubmitClickListener(NewBookDescActivity activity, EditText input) {
        this.activity = activity;
        this.input = input;
    }

    @Override
    public void onClick(View v) {
        // 打赏
        if (Util.isLogin()) {
            String inputString = input.getText().toString();
            // Empty input shows the toast and leaves flowerReward unchanged.
            if (inputString == null || inputString.equals("")) {
                activity.showToast(activity.getString(R.string.Please_enter_the_correct_amount_of_reward));
            } else {
                try {
                    // Text that is non-numeric or overflows a long becomes 0. For example, "abc"
                    // gives 0 and "-5" gives -5, and both fail the check below with the same toast
                    // as empty input.
                    activity.flowerReward = Long.valueOf(inputString);
                } catch (NumberFormatException nfe) {
                    nfe.printStackTrace();
                    activity.flowerReward = 0L;
                }
                if (activity.flowerReward > 0) {
                    // For example, with 30 flowers, 30 calls requestBookBuy and 31 opens
                    // BuyFlowerActivity with OPEN_BY_TIPS set to 1.
                    if (activity.app.user.flowers >= activity.flowerReward) {
                        activity.requestBookBuy(activity.flowerReward);
                    } else {
                        // 去购买鲜花
                        Bundle bundle = new Bundle();
                        bundle.putInt("OPEN_BY_TIPS", 1);
                        activity.openActivityWithExtras(BuyFlowerActivity.class, bundle);
                    }
                } else {
                    activity.showToast(activity.getString(R.string.Please_enter_the_correct_amount_of_reward));
                }
            }
            // Both reports are sent for every logged-in submit, whatever the outcome above,
            // including empty or invalid input.
            LogReport.getInstance().reportPlatformLog("action", null, "btn_buy_flowers", -1);
            LogReport.getInstance().reportPlatformLog("action", null, "btn_tips_success", -1);
        } else {
            activity.openActivity(RegisterActivity.class);
        }
        // Reached for guests too, after the register screen is opened.
        if (activity.donatePopup != null) {
            if (activity.donatePopup.isShowing()) {
                activity.donatePopup.dismiss();
            }
        }
    }
}

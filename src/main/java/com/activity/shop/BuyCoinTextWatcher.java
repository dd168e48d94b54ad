/*
 * Recomputes the buy-coin screen after each edit of the money field: it caps the input length,
 * converts money to coins, looks up a tiered bonus, and updates the reward, coin and next-button
 * views on the activity.
 */
package com.activity.shop;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.common.Constant;
import com.utils.LogUtil;

class BuyCoinTextWatcher implements TextWatcher {

    final BuyCoinActivity activity;

    BuyCoinTextWatcher(BuyCoinActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        int len = s.toString().length();
        // Deleting from the Editable here calls this watcher again, so anything over five
        // characters loses its last character on each pass.
        if(len > 5) {
            s.delete(len-1, len);
        }

        // Empty text and a lone "." are sent to the reset branch because Float.parseFloat would
        // throw on them.
        if (!TextUtils.isEmpty(s) && !".".equals(s.toString())) {
            activity.money = Float.parseFloat(s.toString());
            // Coins are money times coinStep, truncated; for example 12.5 at a coinStep of 10
            // gives 125.
            activity.coin = (int) (activity.money*activity.coinStep);

            //阶梯金币价格
            int reward = 0;
            for (int i = 0; i < activity.costTiers.size(); i++) {
                float[] cost = (float[]) activity.costTiers.get(i);
                // Each tier is {min, max, rate}, with max -1 meaning no upper limit; the first
                // tier containing coin wins, so with {100, -1, 0.1} and 150 coins the reward is
                // 15.
                boolean falg = (activity.coin>=cost[0] && (activity.coin<=cost[1] || cost[1] == -1));
                if (falg) {
                    LogUtil.logDebug("cost[2]:"+cost[2]);
                    LogUtil.logDebug("coin:"+activity.coin);
                    reward = (int) (activity.coin*cost[2]);
                    LogUtil.logDebug("reward:"+reward);
                    break;
                }
            }
            //大于0显示奖励
            if (reward > 0) {
                activity.rewardLayout.setVisibility(View.VISIBLE);
                activity.rewardTextView.setText("+" + reward);
            } else {
                activity.rewardLayout.setVisibility(View.GONE);
            }
            activity.moneyTextView.setText(activity.coin + Constant.currencyName);
            activity.nextView.setEnabled(true);
        } else {
            // Empty input, or a lone decimal point, resets the amount and the display to zero and
            // disables next.
            activity.money = 0;
            activity.coin = 0;
            activity.rewardLayout.setVisibility(View.GONE);
            activity.moneyTextView.setText("0" + Constant.currencyName);
            activity.nextView.setEnabled(false);
        }
    }
}

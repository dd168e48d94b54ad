/*
 * Updates the buy-flower screen as the flower count is typed: it caps the input at eight digits,
 * stores the count, shows a tier bonus and the coin cost, and enables or disables the buy button.
 */
package com.activity.shop;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.common.Constant;
import com.zenranex.ssswynr.google.R;

class BuyFlowerTextWatcher implements TextWatcher {

    final BuyFlowerActivity activity;

    BuyFlowerTextWatcher(BuyFlowerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        /** 总共8位 */
        if (s.length() > 8) {
            // Calling setText with the shortened text runs this watcher again with the eight-digit
            // value.
            s = s.subSequence(0, 8);
            activity.flowerInputEt.setText(s);
        }

        if (!TextUtils.isEmpty(s)) {
            // Eight digits fit in an int, since 99,999,999 is below Integer.MAX_VALUE.
            activity.openedFlag = Integer.parseInt(s.toString());

            //显示赠送花数量
            for (int i = 0; i < activity.sectionCosts.size(); i++) {
                int[] cost = (int[]) activity.sectionCosts.get(i);
                // Tiers are {min, max, bonus}, with max -1 meaning open-ended; the first matching
                // tier is used.
                boolean falg = (activity.openedFlag >= cost[0] && (activity.openedFlag <= cost[1] || cost[1] == -1));
                if (falg) {
                    // A zero bonus leaves rewardTv as it was.
                    if (cost[2] != 0) {
                        activity.rewardTv.setText("+ " + cost[2]);
                    }
                    break;
                }
            }

            // The cost shown is count times price; for example 3 flowers at a price of 10 shows
            // 30.
            activity.flowerCoinTv.setText(activity.getResources().getString(R.string.consume1) + activity.openedFlag * activity.price + " " + Constant.currencyName);
            activity.buyFlowerBtn.setEnabled(true);
        } else {
            activity.flowerCoinTv.setText(activity.getResources().getString(R.string.consume1) + "0 " + Constant.currencyName);
            activity.buyFlowerBtn.setEnabled(false);
            // Clearing the field also clears the bonus text.
            activity.rewardTv.setText("");
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}

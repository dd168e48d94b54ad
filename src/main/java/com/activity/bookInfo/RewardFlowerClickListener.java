/*
 * Click handler for the confirm button of the flower reward popup. For a logged-in user it parses
 * the typed amount into activity.pendingAmount. It sends the reward through sendBuyBook when
 * app.user.flowers covers it, or opens BuyFlowerActivity when it does not. Empty, non-numeric or
 * non-positive input gets a toast. Guests go to registration. In every case activity.dashangPopup
 * is closed afterwards.
 */
package com.activity.bookInfo;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.activity.register.RegisterActivity;
import com.activity.shop.BuyFlowerActivity;
import com.talmetec.LogReport;
import com.zenranex.ssswynr.google.R;
import com.utils.Util;

class RewardFlowerClickListener implements View.OnClickListener {
    final BookDescActivity activity;

    RewardFlowerClickListener(BookDescActivity activity, EditText input) {
        this.activity = activity;
        this.amountInput = input;
    }

    final EditText amountInput;

    @Override
    public void onClick(View v) {
        //询问是否登录帐号
        if (Util.isLogin()) {
            String amountStr = amountInput.getText().toString();
            if (amountStr == null || amountStr.equals("")) {
                activity.showToast(activity.getString(R.string.Please_enter_the_correct_amount_of_reward));
            } else {
                try {
                    // A non-numeric or too-large entry throws here and becomes 0, so it ends at
                    // the same toast as zero or a negative number. For example, "abc" and "-5"
                    // both end at the toast.
                    activity.pendingAmount = Long.valueOf(amountStr);//打赏数
                } catch (NumberFormatException ne) {
                    ne.printStackTrace();
                    activity.pendingAmount = 0L;
                }
                if (activity.pendingAmount > 0L) {
                    // An equal balance is enough: 10 flowers cover a reward of 10.
                    if (activity.app.user.flowers >= activity.pendingAmount) {
                        activity.sendBuyBook(activity.pendingAmount);//请求打赏
                    } else {
                        Bundle data = new Bundle();
                        data.putInt("OPEN_BY_TIPS", 1);
                        activity.openActivityWithExtras(BuyFlowerActivity.class,
                                data);//跳转鲜花购买界面
                    }
                } else {
                    activity.showToast(activity.getString(R.string.Please_enter_the_correct_amount_of_reward));
                }
            }
            // Both events are reported for every logged-in click, whether the reward was sent,
            // rejected or redirected.
            LogReport.getInstance().reportPlatformLog("action", null,
                    "btn_buy_flowers", -1L);
            LogReport.getInstance().reportPlatformLog("action", null,
                    "btn_tips_success", -1L);
        } else {
            activity.openActivity(RegisterActivity.class);
        }
        if (activity.dashangPopup != null
                && activity.dashangPopup.isShowing()) {
            activity.dashangPopup.dismiss();//点击确定完成打赏时关闭打赏详情
        }
    }
}

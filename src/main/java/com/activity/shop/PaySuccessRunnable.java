/*
 * Handles a successful payment on the pay-mode screen in one of two ways, depending on how the
 * screen was opened.
 */
package com.activity.shop;

import com.bean.LoginMsgBean;
import com.zenranex.ssswynr.google.R;

import de.greenrobot.event.EventBus;

class PaySuccessRunnable implements Runnable {

    final SelectPayModeActivity activity;

    PaySuccessRunnable(SelectPayModeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // When openByCoin is 1, a LoginMsgBean with code 11 is posted on EventBus, the activity
        // finishes and a success toast is shown; any other value plays the success animation.
        if (activity.openByCoin == 1) {
            LoginMsgBean loginMsgBean = new LoginMsgBean(11);
            EventBus.getDefault().post(loginMsgBean);
            activity.finish();
            activity.showToast(activity.getResources().getString(R.string.recharge_success));
        } else {
            activity.showSuccessAnimation();
        }
    }
}

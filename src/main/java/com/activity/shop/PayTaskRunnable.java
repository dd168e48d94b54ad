/*
 * Runs an Alipay payment for the order string it was built with and posts the raw result on
 * EventBus.
 */
package com.activity.shop;

import com.alipay.sdk.app.PayTask;
import com.bean.LoginMsgBean;
import com.utils.LogUtil;

import de.greenrobot.event.EventBus;

class PayTaskRunnable implements Runnable {

    final SelectPayModeActivity activity;

    final String orderInfo;

    PayTaskRunnable(SelectPayModeActivity activity, String orderInfo) {
        this.activity = activity;
        this.orderInfo = orderInfo;
    }

    @Override
    public void run() {
        PayTask alipay = new PayTask(activity);
        // The call waits for the payment flow to end before returning the result string.
        String result = alipay.pay(orderInfo, true);
        LogUtil.logDebug("result_pay:" + result);
        // Code 10001 marks the event as a payment result, with the raw result string as its
        // message.
        LoginMsgBean loginMsgBean = new LoginMsgBean(10001);
        loginMsgBean.setMessage(result);
        EventBus.getDefault().post(loginMsgBean);
    }
}

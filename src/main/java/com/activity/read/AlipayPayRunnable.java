package com.activity.read;

import android.os.Message;

import com.alipay.sdk.app.PayTask;
import com.utils.LogUtil;

/**
 * Runs an Alipay payment and hands the result string to uiHandler.
 */
class AlipayPayRunnable implements Runnable {

    final ReadStoryActivity activity;
    final String payInfo;

    AlipayPayRunnable(ReadStoryActivity activity, String info) {
        this.activity = activity;
        this.payInfo = info;
    }

    @Override
    public void run() {
        // 构造PayTask 对象
        PayTask alipay = new PayTask(activity);
        // 调用支付接口，获取支付结果
        String result = alipay.pay(payInfo, true);

        LogUtil.logDebug("result_pay:" + result);
        Message msg = new Message();
        // uiHandler tells this result apart by what 90001.
        msg.what = 90001;
        msg.obj = result;
        activity.uiHandler.sendMessage(msg);

    }
}

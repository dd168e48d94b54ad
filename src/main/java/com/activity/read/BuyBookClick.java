/*
 * Buy-book click in the reader: closes subscribePopup, then, for any package type other than
 * PLATFORM, starts a purchase through the build's store channel and reports a click log.
 */
package com.activity.read;

import android.text.TextUtils;
import android.view.View;

import com.talmetec.LogReport;
import com.common.Constant;
import com.common.MiConstant;
import com.common.ZhangYueConstant;
import com.utils.LogUtil;
import com.utils.Util;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfoOffline;

class BuyBookClick implements View.OnClickListener {
    final ReadStoryActivity activity;

    BuyBookClick(ReadStoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.subscribePopup != null && activity.subscribePopup.isShowing()) {// 购买书籍时关闭分享dialog
            activity.subscribePopup.dismiss();
        }
        // PlatformBuyClick runs its purchase only for PLATFORM builds, the opposite case.
        if (Constant.packageType != Constant.PackageType.PLATFORM) {
            // Mi, ZhangYue and Alipay are checked in that order, and only the first true branch runs.
            if (Util.isMiChannel()) {// 小米手机支付
                LogUtil.logDebug("mi islogin:" + com.xiaomi.gamecenter.sdk.c.a().b());
                // With a payToken, the info built from "buybook" and 1 goes to the three-argument
                // call; without one, the two-argument call runs instead.
                if (!TextUtils.isEmpty(MiConstant.payToken)) {
                    MiBuyInfoOffline miBuyInfo = activity.buildSubscribeInfo("buybook", 1);
                    com.xiaomi.gamecenter.sdk.c.a().a(activity, miBuyInfo, activity);
                } else {
                    com.xiaomi.gamecenter.sdk.c.a().a(activity, activity);
                }
            } else if (Util.isZhangYueChannel()) {
                // ZhangYue passes a fixed 1.0 and its app id to requestAlipayOrder, while the
                // Alipay branch passes the same amount as the string "1.00".
                activity.requestAlipayOrder(1.0F, ZhangYueConstant.zhangyueAppId, (byte) 0, 646L);
            } else if (Util.isAlipayChannel()) {//支付宝支付
                activity.requestAlipayPay("1.00");
            }
            // This log is sent for every non-PLATFORM package, even when no channel branch
            // matched.
            LogReport.getInstance().reportClientLog("action", null,
                    "single_btn_read_click_buy_book", -1L);// 统计点击购买书籍的日志
        }
    }
}

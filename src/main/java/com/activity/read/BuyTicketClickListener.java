/*
 * Click handler for the ticket button that routes by channel. User channels open
 * PersonalInfoActivity. Channels where isZhangYueChannel, isShopMode or isDirectLoginChannel holds
 * open BuyTicketActivity directly. Mi-login channels open it only when logged in and open
 * RegisterActivity otherwise. Each BuyTicketActivity launch is followed by a client or platform
 * log chosen by channel.
 */
package com.activity.read;

import android.os.Bundle;
import android.view.View;

import com.activity.personal.PersonalInfoActivity;
import com.activity.register.RegisterActivity;
import com.activity.shop.BuyTicketActivity;
import com.talmetec.LogReport;
import com.utils.Util;

class BuyTicketClickListener implements View.OnClickListener {
    final ReadStoryActivity activity;

    BuyTicketClickListener(final ReadStoryActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        if (Util.isUserChannel()) {
            activity.openActivity(PersonalInfoActivity.class);
        } else if (!Util.isZhangYueChannel() && !Util.isShopMode() && !Util.isDirectLoginChannel()) {
            // A channel that fails every earlier check and is not Mi-login falls through, and the
            // tap does nothing.
            if (Util.isMiLoginChannel()) {
                if (Util.isLogin()) {
                    Bundle extras = new Bundle();
                    // OPEN_BY_TICKETS is 0 on both paths that open BuyTicketActivity.
                    extras.putInt("OPEN_BY_TICKETS", 0);
                    activity.openActivityWithExtras(BuyTicketActivity.class, extras);
                    // Inside this branch isMiLoginChannel is true, so this check picks the
                    // platform log.
                    if (!Util.isDirectLoginChannel() && !Util.isMiLoginChannel()) {
                        LogReport.getInstance().reportClientLog("action", null, "single_btn_read_goto_ticket", -1L);
                    } else {
                        LogReport.getInstance().reportPlatformLog("action", null, "transfer_btn_ticket", -1L);
                    }
                } else {
                    activity.openActivity(RegisterActivity.class);
                }
            }
        } else {
            Bundle extras = new Bundle();
            extras.putInt("OPEN_BY_TICKETS", 0);
            activity.openActivityWithExtras(BuyTicketActivity.class, extras);
            if (!Util.isDirectLoginChannel() && !Util.isMiLoginChannel()) {
                LogReport.getInstance().reportClientLog("action", null, "single_btn_read_goto_ticket", -1L);
            } else {
                LogReport.getInstance().reportPlatformLog("action", null, "transfer_btn_ticket", -1L);
            }
        }

    }
}

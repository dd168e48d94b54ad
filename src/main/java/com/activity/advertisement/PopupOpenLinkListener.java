/*
 * Image tap in PopupAdverActivity: opens the ad address in whatever app handles a VIEW intent,
 * logs the action and closes the ad.
 */
package com.activity.advertisement;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.talmetec.LogReport;
import com.common.Constant;

class PopupOpenLinkListener implements View.OnClickListener
{
    final PopupAdverActivity activity;

    PopupOpenLinkListener(PopupAdverActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View view)
    {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri uri = null;
        // A null or empty ad url falls back to Constant.siteUrl, so the intent carries an address
        // in both branches.
        if (!TextUtils.isEmpty(activity.app.advertisement.url))
        {
            uri = Uri.parse(activity.app.advertisement.url);
        }
        else
        {
            uri = Uri.parse(Constant.siteUrl);
        }
        intent.setData(uri);
        activity.startActivity(intent);
        // Logged after startActivity returns; finishing afterwards keeps back from returning to
        // the ad.
        LogReport.getInstance().reportClientLog("action", null, "single_ad_toapp", 0L);
        activity.finish();
    }
}

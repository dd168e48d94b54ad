/*
 * Click handler for the more-works entry of SingleBookActivity. It opens a browsable VIEW intent
 * in the browser and then logs a single_btn_home_more client event.
 */
package com.activity.login;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.talmetec.LogReport;
import com.app.MyApplication;
import com.common.Constant;

class MoreWorksClickListener implements View.OnClickListener {
    final SingleBookActivity activity;

    MoreWorksClickListener(SingleBookActivity singleBookActivity) {
        this.activity = singleBookActivity;
    }

    @Override
    public void onClick(View v) {
        Intent retIntent = new Intent();
        retIntent.setAction("android.intent.action.VIEW");
        retIntent.addCategory(Intent.CATEGORY_BROWSABLE);
        Uri content_url;
        // Uses the advertisement URL stored by AdvertisementCallback when it is set, and falls
        // back to Constant.siteUrl while it is null or empty.
        if (!TextUtils.isEmpty(MyApplication.advertisement.url)) {
            content_url = Uri.parse(MyApplication.advertisement.url);
        } else {
            content_url = Uri.parse(Constant.siteUrl);
        }
        retIntent.setData(content_url);
        // The log report is sent only if startActivity returns without throwing.
        this.activity.startActivity(retIntent);
        LogReport.getInstance().reportClientLog("action", null, "single_btn_home_more", 0);
    }
}

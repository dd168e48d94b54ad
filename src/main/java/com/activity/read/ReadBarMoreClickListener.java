/*
 * Click handler that opens a link in an external viewer through an ACTION_VIEW intent and then
 * logs single_btn_read_bar_more.
 */
package com.activity.read;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.talmetec.LogReport;
import com.common.Constant;

class ReadBarMoreClickListener implements View.OnClickListener {
    final ReadStoryActivity activity;

    ReadBarMoreClickListener(final ReadStoryActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri uri;
        // The advertisement URL is used when it is non-empty; a null or empty url falls back to
        // Constant.siteUrl.
        if (!TextUtils.isEmpty(activity.app.advertisement.url)) {
            uri = Uri.parse(activity.app.advertisement.url);
        } else {
            uri = Uri.parse(Constant.siteUrl);
        }

        intent.setData(uri);
        // startActivity throws ActivityNotFoundException if no installed app handles the URI.
        activity.startActivity(intent);
        LogReport.getInstance().reportClientLog("action", null, "single_btn_read_bar_more", 0L);
    }
}

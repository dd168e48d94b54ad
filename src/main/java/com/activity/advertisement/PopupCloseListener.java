/*
 * Close button of PopupAdverActivity: reports a "single_ad_close" client log entry, then finishes
 * the ad activity.
 */
package com.activity.advertisement;

import android.view.View;

import com.talmetec.LogReport;

class PopupCloseListener implements View.OnClickListener
{
    final PopupAdverActivity activity;

    PopupCloseListener(PopupAdverActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View view)
    {
        LogReport.getInstance().reportClientLog("action", null, "single_ad_close", 0L);
        activity.finish();
    }
}

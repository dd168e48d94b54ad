/*
 * Reports a like action to LogReport with -1 as its value, then asks NewBookDescActivity to like
 * the book.
 */
package com.activity.newpage;

import android.view.View;

import com.talmetec.LogReport;

class LikeClickListener implements View.OnClickListener {
    final NewBookDescActivity activity;

    LikeClickListener(NewBookDescActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        LogReport.getInstance().reportPlatformLog("action", null, "btn_like", -1L);
        activity.likeBook();
    }
}

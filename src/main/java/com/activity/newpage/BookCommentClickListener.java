/*
 * Routes a tap on the comment button. A logged-in user goes to BookReplyActivity with the current
 * book id, and a guest goes to registration after the comment origin is saved. Each path reports
 * its own platform log event.
 */
package com.activity.newpage;

import android.os.Bundle;
import android.view.View;

import com.activity.bookInfo.BookReplyActivity;
import com.activity.register.RegisterActivity;
import com.talmetec.LogReport;
import com.app.MyApplication;
import com.utils.Util;

class BookCommentClickListener implements View.OnClickListener {
    final NewBookDescActivity activity;
    BookCommentClickListener(NewBookDescActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        if (Util.isLogin()) {
            Bundle bundle = new Bundle();
            bundle.putString("book_id", activity.bookId);
            activity.openActivityWithExtras(BookReplyActivity.class, bundle);
            LogReport.getInstance().reportPlatformLog("action", null, "btn_comment", -1L);
        } else {
            // The origin value is committed to preferences before RegisterActivity is opened.
            MyApplication.getInstance().preferencesEditor.putString("REGIST_SUCCESS_FROM", "regist_success_from_comment");
            MyApplication.getInstance().preferencesEditor.commit();
            activity.openActivity(RegisterActivity.class);
            LogReport.getInstance().reportPlatformLog("regist", "regist_from_comment", null, -1L);
        }
    }
}

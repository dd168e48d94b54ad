/*
 * Bridge handler called from the book page's JavaScript to open the comment screen. Logged-in
 * users get BookReplyActivity with the bookid from the JSON payload, and the page is answered with
 * success. Guests have their registration source stored in preferences and are sent to
 * RegisterActivity, with a registration log entry.
 */
package com.activity.bookInfo;

import android.os.Bundle;

import com.activity.register.RegisterActivity;
import com.talmetec.LogReport;
import com.app.MyApplication;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.utils.LogUtil;
import com.utils.Util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 跳转评论界面
 *
 */
class JsCommentBridgeHandler implements BridgeHandler {
    final BookDescActivity activity;

    JsCommentBridgeHandler(BookDescActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handler(String data, CallBackFunction function) {
        LogUtil.logDebug(data);
        if (Util.isLogin()) {
            try {
                JSONObject json = new JSONObject(data);
                String bookid = json.getString("bookid");
                Bundle data2 = new Bundle();
                data2.putString("book_id", bookid);
                activity.openActivityWithExtras(BookReplyActivity.class, data2);
                // Reached only after the screen opens. Bad JSON, or JSON without bookid, skips
                // both this answer and the btn_comment report, so the page gets no reply.
                function.onCallBack("success");
                LogReport.getInstance().reportPlatformLog("action", null, "btn_comment", -1L);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        } else {
            //记录注册来源
            MyApplication.getInstance().preferencesEditor.putString("REGIST_SUCCESS_FROM", "regist_success_from_comment");
            // Committed before RegisterActivity opens, so the source is already written when
            // registration starts.
            MyApplication.getInstance().preferencesEditor.commit();
            activity.openActivity(RegisterActivity.class);
            LogReport.getInstance().reportPlatformLog("regist", "regist_from_comment", null, -1L);
        }
    }
}

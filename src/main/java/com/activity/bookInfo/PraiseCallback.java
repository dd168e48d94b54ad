/*
 * Handles the reply to a book praise request by branching on its err code. On the success code it
 * sends message 1000 to activity.uiHandler and posts LoginMsgBean(5) on the EventBus; otherwise it
 * shows one of two toasts. JSON errors and network failures are only printed.
 */
package com.activity.bookInfo;

import com.bean.LoginMsgBean;
import com.zenranex.ssswynr.google.R;
import com.utils.LogUtil;
import com.zhy.http.okhttp.callback.StringCallback;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.Call;

class PraiseCallback extends StringCallback {
    final BookDescActivity activity;

    PraiseCallback(BookDescActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(Call call, Exception e) {
        e.printStackTrace();
    }

    @Override
    public void onResponse(String response) {
        LogUtil.logDebug("response:" + response);
        try {
            final JSONObject json = new JSONObject(response);
            // The result value steers no branch, but the call throws if the key is missing. That
            // sends the reply to the catch, and no toast is shown.
            json.getBoolean("result");
            final int err = json.getInt("err");
            // 14000 is success and sends message 1000 to uiHandler. 14025 means the book was
            // already praised. Any other code shows the failure toast.
            if (err == 14000) {
                activity.uiHandler.sendEmptyMessage(1000);
                EventBus.getDefault().post(new LoginMsgBean(5));
            } else if (err == 14025) {
                activity.showToast(activity.getString(R.string.Has_been_praised));
            } else {
                activity.showToast(activity.getString(R.string.Book_thumb_up_failed));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}

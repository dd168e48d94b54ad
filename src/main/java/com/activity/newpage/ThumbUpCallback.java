/*
 * Handles the server reply to a thumbs-up on the book in NewBookDescActivity, choosing by err code
 * between a success signal and one of two toasts.
 */
package com.activity.newpage;

import com.bean.LoginMsgBean;
import com.zenranex.ssswynr.google.R;
import com.utils.LogUtil;
import com.zhy.http.okhttp.callback.StringCallback;

import de.greenrobot.event.EventBus;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

class ThumbUpCallback extends StringCallback {

    final NewBookDescActivity activity;
    ThumbUpCallback(NewBookDescActivity activity){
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
            JSONObject result = new JSONObject(response);
            // The result flag is read but its value is unused; a missing result key still throws
            // and skips every branch below.
            result.getBoolean("result");
            int err = result.getInt("err");
            // 14000 means success and notifies uiHandler and EventBus. 14025 shows the
            // already-praised toast. Any other code shows the generic failure toast.
            if (err == 14000) {
                // Message 1000 goes to the activity's uiHandler and LoginMsgBean(5) goes to
                // EventBus, so listeners on both learn of the success.
                activity.uiHandler.sendEmptyMessage(1000);
                EventBus.getDefault().post(new LoginMsgBean(5));
            } else if (err == 14025) {
                activity.showToast(activity.getResources().getString(R.string.Has_been_praised));
            } else {
                activity.showToast(activity.getResources().getString(R.string.Book_thumb_up_failed));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}

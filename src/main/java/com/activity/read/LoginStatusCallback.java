/*
 * Same response check as LoginSaveBookCallback but without the shelf write: when result is true
 * and err equals 14008, it posts LoginMsgBean(3) on EventBus.
 */
package com.activity.read;

import com.bean.LoginMsgBean;
import com.utils.LogUtil;
import com.zhy.http.okhttp.callback.StringCallback;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.Call;

class LoginStatusCallback extends StringCallback {
    final ReadStoryActivity activity;

    LoginStatusCallback(ReadStoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(Call call, Exception e) {
        // Request failures are only printed; no event is posted.
        e.printStackTrace();
    }

    @Override
    public void onResponse(String response) {
        LogUtil.logDebug("response:" + response);
        try {
            JSONObject object = new JSONObject(response);
            boolean result = object.getBoolean("result");
            // A missing err throws before result is tested, so nothing is posted.
            int err = object.getInt("err");
            if (result) {
                if (err == 14008) {
                    EventBus.getDefault().post(new LoginMsgBean(3));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}

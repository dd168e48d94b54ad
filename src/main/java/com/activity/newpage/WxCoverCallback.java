/*
 * Reads a share cover response. The detail field is itself a JSON string and is parsed a second
 * time. On a true result its wxcover and guide are stored on the activity, and fetchUrl is then
 * called with the cover.
 */
package com.activity.newpage;

import com.utils.LogUtil;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

class WxCoverCallback extends StringCallback {
    final NewBookDescActivity activity;
    WxCoverCallback(NewBookDescActivity activity) {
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
            JSONObject jsonObject = new JSONObject(response);
            boolean result = jsonObject.getBoolean("result");
            String error = jsonObject.getString("error");
            String detail = jsonObject.getString("detail");
            // detail is parsed before result is checked, so even a false result needs detail to be
            // valid JSON, or the JSONException path is taken.
            JSONObject subObject = new JSONObject(detail);
            if (result) {
                activity.tempText= subObject.getString("wxcover");
                activity.bookDescription = subObject.getString("guide");
                activity.fetchUrl(activity.tempText);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}

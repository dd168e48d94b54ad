/*
 * Handles the OkHttp string reply for the app config. The body is JSON whose value field is itself
 * a JSON string. When present, its qqtips and android_qqkey entries replace Constant.announcement
 * and Constant.apiKey. A reply with result false, a missing value or bad JSON leaves both
 * unchanged.
 */
package com.activity;

import com.common.Constant;
import com.utils.LogUtil;
import com.zhy.http.okhttp.callback.StringCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reply of /book/single/config (key app_config) asked by MainActivity.requestAppConfig: the QQ
 * group tip and key go to Constant.announcement and Constant.apiKey. Errors are printed only.
 */
class ConfigResponseCallback extends StringCallback {
    final MainActivity activity;

    ConfigResponseCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(okhttp3.Call call, Exception e) {
        e.printStackTrace();
    }

    @Override
    public void onResponse(String response) {
        LogUtil.logDebug("response:" + response);
        try {
            JSONObject json = new JSONObject(response);
            // getBoolean throws JSONException when result is missing, and the catch handles that
            // like bad JSON.
            boolean result = json.getBoolean("result");
            if (result == true) {
                String value = json.getString("value");
                // value holds JSON text inside a string, so it is parsed a second time.
                JSONObject obj = new JSONObject(value);
                // Each key is applied on its own, so a reply with only one of them keeps the
                // other's earlier value.
                if (obj.has("qqtips")) {
                    Constant.announcement = obj.getString("qqtips");
                    LogUtil.logDebug("ADD_QQ_TEAM_MESSAGE:" + Constant.announcement);
                }
                if (obj.has("android_qqkey")) {
                    Constant.apiKey = obj.getString("android_qqkey");
                    LogUtil.logDebug("ADD_QQ_TEAM_KEY:" + Constant.apiKey);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}

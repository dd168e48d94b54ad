/*
 * Stores the splash advertisement sent by the server: the reply's "img" and "url" strings are
 * written into the advertisement object reached through the activity's app field. Failures are
 * only printed.
 */
package com.activity.login;

import com.utils.LogUtil;
import com.zhy.http.okhttp.callback.StringCallback;

import org.json.JSONException;
import org.json.JSONObject;

class SplashAdCallback extends StringCallback {
    final SplashActivity activity;

    SplashAdCallback(SplashActivity activity) {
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
            // Both keys are required; if "url" is missing, getString throws before either field is
            // assigned, so the advertisement keeps its old values.
            String imageUrl = json.getString("img");
            String advertiseUrl = json.getString("url");
            activity.app.advertisement.image = imageUrl;
            activity.app.advertisement.url = advertiseUrl;
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

}

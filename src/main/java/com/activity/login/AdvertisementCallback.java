/*
 * Handles the reply to the advertisement request sent by SingleBookActivity.loadAdvertisement. The
 * body is parsed as JSON, and its "img" and "url" strings are stored in the shared
 * MyApplication.advertisement, which MoreWorksClickListener reads later.
 */
package com.activity.login;

import com.app.MyApplication;
import com.utils.LogUtil;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

class AdvertisementCallback extends StringCallback {
    final SingleBookActivity activity;

    AdvertisementCallback(SingleBookActivity activity2) {
        this.activity = activity2;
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
            // getString throws when a key is absent, so a reply missing either key leaves both
            // shared fields unchanged.
            String img = jsonObject.getString("img");
            String url = jsonObject.getString("url");
            MyApplication.advertisement.image = img;
            MyApplication.advertisement.url = url;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}

/*
 * Parses the reply to a book intro request. When result is true, it copies the wxcover and guide
 * fields of the nested detail JSON into activity.extraText and activity.authorName. It then passes
 * extraText to activity.fetchUrl.
 */
package com.activity.bookInfo;

import com.utils.LogUtil;
import com.zhy.http.okhttp.callback.StringCallback;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.Call;

class IntroCallback extends StringCallback {
    final BookDescActivity activity;

    IntroCallback(BookDescActivity activity) {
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
            JSONObject json = new JSONObject(response);
            boolean result = json.getBoolean("result");
            // The value is discarded, but getString still throws when error is missing. detail is
            // also parsed before result is checked, so a reply lacking either key lands in the
            // catch.
            json.getString("error");
            String detail = json.getString("detail");
            JSONObject json2 = new JSONObject(detail);
            if (result) {
                activity.extraText = json2.getString("wxcover");
                activity.authorName = json2.getString("guide");
                activity.fetchUrl(activity.extraText);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}

/*
 * Parses the book info response, and only when result is true stores the wxcover URL and guide
 * text on the activity, then starts fetching that cover through fetchUrl.
 */
package com.activity.read;

import com.utils.LogUtil;
import com.zhy.http.okhttp.callback.StringCallback;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.Call;

class BookInfoCallback extends StringCallback {
    final ReadStoryActivity activity;

    BookInfoCallback(ReadStoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(Call call, Exception e) {
        // Request failures only print the trace; wxCoverUrl and shareDesc keep their earlier
        // values.
        e.printStackTrace();
    }

    @Override
    public void onResponse(String response) {
        LogUtil.logDebug("response:" + response);
        try {
            JSONObject object = new JSONObject(response);
            boolean result = object.getBoolean("result");
            // getString throws JSONException if error is missing, which ends the handler before
            // any field is set.
            object.getString("error");
            String detail = object.getString("detail");
            // detail is a JSON object sent as a string, so it is parsed again, and a bad detail
            // aborts even when result is false.
            JSONObject detailObject = new JSONObject(detail);
            if (result) {
                activity.wxCoverUrl = detailObject.getString("wxcover");
                activity.shareDesc = detailObject.getString("guide");
                activity.fetchUrl(activity.wxCoverUrl);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}

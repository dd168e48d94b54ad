/*
 * Logs each reply at debug level and parses it as JSON, reading result and err without keeping
 * either. A body that is not JSON or lacks those fields only prints a trace, and transport errors
 * also just print theirs.
 */
package com.quarevex;

import com.utils.LogUtil;
import com.zhy.http.okhttp.callback.StringCallback;

import org.json.JSONException;
import org.json.JSONObject;

// logs a server response and reads its result fields
class BookshelvesResponseCallback extends StringCallback {
    final BookshelvesFragment fragment;

    BookshelvesResponseCallback(BookshelvesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onError(okhttp3.Call call, Exception e) {
        e.printStackTrace();
    }

    @Override
    public void onResponse(String response) {
        LogUtil.logDebug("response:" + response);
        try {
            JSONObject jsonObject = new JSONObject(response);
            jsonObject.getBoolean("result");
            jsonObject.getInt("err");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}

/*
 * Receives the more-games configuration response for MyFragment. It copies the switch, URL and
 * version from the GameConfigInfo object into the fragment's fields, then sends message 0 to the
 * fragment's handler, which updates the views from those fields. Network errors and malformed JSON
 * are only printed and send no message.
 */
package com.quarevex;

import com.utils.LogUtil;
import com.zhy.http.okhttp.callback.StringCallback;

import org.json.JSONException;
import org.json.JSONObject;

/** 从服务器得到游戏配置信息的回调 */
class GameConfigCallback extends StringCallback {
    /** 外部类 */
    final MyFragment fragment;

    /** 构造器 */
    GameConfigCallback(MyFragment fragment) {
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
            JSONObject jb = new JSONObject(response);
            JSONObject gameJb = jb.getJSONObject("GameConfigInfo");
            // Fields are assigned one by one, so a key missing partway leaves the earlier fields
            // already updated while the handler is never notified.
            fragment.isLoaded = gameJb.getBoolean("MoreGameSwitch");
            fragment.moreGameUrl = gameJb.getString("MoreGameUrl");
            fragment.moreGameVersion = gameJb.getString("MoreGameVersion");
            fragment.handler.sendEmptyMessage(0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}

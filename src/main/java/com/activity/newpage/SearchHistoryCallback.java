/*
 * Fills SearchActivity.searchHistories from the keywords array of a server reply and redraws the
 * hot search tags from it.
 */
package com.activity.newpage;

import com.db.SearchHistory;
import com.utils.LogUtil;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class SearchHistoryCallback extends StringCallback {
    final SearchActivity activity;

    SearchHistoryCallback(SearchActivity activity) {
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

            // The list is cleared before parsing, so a reply without keywords leaves it empty
            // while hotSearchLayout keeps its old tags.
            if (activity.searchHistories != null) {
                activity.searchHistories.clear();
            }
            JSONObject result = new JSONObject(response);
            if (result.has("keywords") && !result.isNull("keywords")) {
                JSONArray keywords = result.getJSONArray("keywords");
                for (int i = 0; i < keywords.length(); i++) {
                    SearchHistory historyValue = new SearchHistory();
                    // Each element must be a JSON string; otherwise the cast throws
                    // ClassCastException, which the JSONException handler does not catch.
                    historyValue.setHistoryValue((String) keywords.get(i));
                    activity.searchHistories.add(historyValue);
                }
                // The layout is emptied before addTags so that tags are not duplicated across
                // replies.
                activity.clearLayout(activity.hotSearchLayout);
                activity.addTags(activity.searchHistories, activity.hotSearchLayout, 0);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}

/*
 * Builds the suggestion list shown while the user types in SearchActivity. The list is cleared
 * first. It always starts with one keywordtype 3 entry that offers a search on the typed text
 * itself, followed by one entry per nameinfo item with the typed text coloured inside the
 * suggestion. The adapter is notified once at the end.
 */
package com.activity.newpage;

import com.bean.SearchResultBean;
import com.utils.LogUtil;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class SearchKeywordCallback extends StringCallback {
    final SearchActivity activity;

    SearchKeywordCallback(SearchActivity activity) {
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
            if (activity.searchResults != null) {
                activity.searchResults.clear();
            }
            JSONObject result = new JSONObject(response);
            if (result.has("nameinfo") && !result.isNull("nameinfo")) {
                JSONArray nameinfo = result.getJSONArray("nameinfo");
                // All three branches add the same leading entry; only a non-empty nameinfo adds
                // suggestions after it.
                if (nameinfo.length() > 0) {

                    SearchResultBean resultBean = new SearchResultBean();
                    // The typed text is read from inputEditText when the reply arrives, not when
                    // the request was made, so later typing changes the leading entry and the
                    // highlighting.
                    resultBean.keyword = activity.inputEditText.getText().toString();
                    resultBean.keywordHtml = "<a>以\"<font color='#24c8e1'>" + activity.inputEditText.getText().toString() + "</font>\"为关键词进行搜索</a>";
                    resultBean.keywordtype = 3;
                    activity.searchResults.add(resultBean);

                    for (int i = 0; i < nameinfo.length(); i++) {
                        JSONObject item = nameinfo.getJSONObject(i);
                        SearchResultBean resultBean2 = new SearchResultBean();
                        resultBean2.keyword = item.getString("keyword");
                        // replace wraps every literal, case-sensitive occurrence; for input
                        // "moon", suggestion "moon river" becomes a coloured "moon" followed by "
                        // river".
                        resultBean2.keywordHtml = resultBean2.keyword.replace(activity.inputEditText.getText().toString(), "<a><font color='#24c8e1'>" + activity.inputEditText.getText().toString() + "</font></a>");
                        resultBean2.keywordtype = item.getInt("keywordtype");
                        // bookid must be present on every item, or parsing stops with the list
                        // partly built.
                        resultBean2.bookId = item.getLong("bookid");
                        activity.searchResults.add(resultBean2);
                    }
                } else {
                    SearchResultBean resultBean = new SearchResultBean();
                    resultBean.keyword = activity.inputEditText.getText().toString();
                    resultBean.keywordHtml = "<a>以\"<font color='#24c8e1'>" + activity.inputEditText.getText().toString() + "</font>\"为关键词进行搜索</a>";
                    resultBean.keywordtype = 3;
                    activity.searchResults.add(resultBean);
                }
            } else {
                SearchResultBean resultBean = new SearchResultBean();
                resultBean.keyword = activity.inputEditText.getText().toString();
                resultBean.keywordHtml = "<a>以\"<font color='#24c8e1'>" + activity.inputEditText.getText().toString() + "</font>\"为关键词进行搜索</a>";
                resultBean.keywordtype = 3;
                activity.searchResults.add(resultBean);
            }
            activity.notifyAssociateChanged();
        } catch (JSONException e) {
            // On a JSONException, notifyAssociateChanged is skipped even though the list was
            // already cleared.
            e.printStackTrace();
        }
    }
}

/*
 * Handles the server's reply to a shelf deletion request. The body is parsed as JSON, and only
 * when result is true and err equals 14021 does it resync the account's local shelf, empty the
 * shared list, redraw the fragment's adapter and ask the fragment to fetch the collection again.
 */
package com.quarevex;

import com.db.BookShelfManager;
import com.utils.LogUtil;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

// on a successful reply (err 14021) updates the local shelf, clears the list and re-fetches
class BookshelvesDeleteCallback extends StringCallback {
    final BookshelvesFragment fragment;
    final List list;

    BookshelvesDeleteCallback(BookshelvesFragment fragment, List list) {
        this.fragment = fragment;
        this.list = list;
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
            boolean result = jsonObject.getBoolean("result");
            int err = jsonObject.getInt("err");
            if (result && err == 14021) {
                try {
                    BookShelfManager.getInstance().syncLocalShelf(fragment.account);
                    list.clear();
                    fragment.adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // fetchCollection still runs when the sync or clear above threw, because that
                // inner catch only prints the trace.
                fragment.fetchCollection();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}

package com.quarevex;

import com.utils.LogUtil;
import com.zhy.http.okhttp.callback.StringCallback;

// receives the server shelf list and parses it on a worker thread
class BookshelvesSyncCallback extends StringCallback {
    final BookshelvesFragment fragment;

    BookshelvesSyncCallback(BookshelvesFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Network errors are only printed, and the shelf stays as it was.
     */
    @Override
    public void onError(okhttp3.Call call, Exception e) {
        e.printStackTrace();
    }

    /**
     * Parsing and database work run on a new thread. UI updates come back through the fragment's
     * handler.
     */
    @Override
    public void onResponse(String response) {
        LogUtil.logDebug("response:" + response);
        new Thread(new BookshelvesParseTask(this, response)).start();
    }
}

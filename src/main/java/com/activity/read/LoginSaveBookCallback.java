/*
 * Handles a JSON response carrying result and err: when result is true and err is 14008, it saves
 * the current book to the shelf through BookShelfManager, posts LoginMsgBean(3) on EventBus, and
 * closes the reader if finishAfter is set.
 */
package com.activity.read;

import com.bean.LoginMsgBean;
import com.db.BookShelfManager;
import com.utils.LogUtil;
import com.zhy.http.okhttp.callback.StringCallback;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.Call;

class LoginSaveBookCallback extends StringCallback {
    final ReadStoryActivity activity;
    final String bookKey;
    /**
     * true makes a successful save also close the reader.
     */
    final boolean finishAfter;

    LoginSaveBookCallback(ReadStoryActivity activity, String bookKey, boolean finishAfter) {
        this.activity = activity;
        this.bookKey = bookKey;
        this.finishAfter = finishAfter;
    }

    @Override
    public void onError(Call call, Exception e) {
        e.printStackTrace();
    }

    @Override
    public void onResponse(String response) {
        LogUtil.logDebug("response:" + response);
        try {
            JSONObject object = new JSONObject(response);
            boolean result = object.getBoolean("result");
            // getInt throws if err is missing, so such a response is only printed, even when
            // result is true.
            int err = object.getInt("err");
            if (result) {
                if (err == 14008) {
                    // This inner catch keeps a failed shelf write, such as a non-numeric bookIdStr
                    // in Integer.valueOf, from stopping the event post and finish below.
                    try {
                        BookShelfManager.getInstance().addBook(bookKey, Integer.valueOf(activity.bookIdStr), activity.bookName,
                                activity.bookCover, 1, activity.bookAccount, activity.bookCryptoId, activity.bookCompress, activity.chapterCount);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    EventBus.getDefault().post(new LoginMsgBean(3));
                    if (finishAfter) {
                        activity.finish();
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}

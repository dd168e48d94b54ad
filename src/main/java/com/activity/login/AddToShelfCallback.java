/*
 * Handles the server reply to an add-to-shelf request started from SplashActivity. On success it
 * stores the book locally through BookShelfManager, reading the title, cover, account, crypto id
 * and compression values from the activity's fields at the moment the reply arrives, then posts
 * LoginMsgBean(3) on the default EventBus. Network errors and malformed JSON are only printed or
 * logged.
 */
package com.activity.login;

import com.bean.LoginMsgBean;
import com.common.BookInfoConstant;
import com.db.BookShelfManager;
import com.utils.LogUtil;
import com.zhy.http.okhttp.callback.StringCallback;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

class AddToShelfCallback extends StringCallback {
    final SplashActivity activity;
    final String bookId;

    AddToShelfCallback(SplashActivity activity, String bookId) {
        this.activity = activity;
        this.bookId = bookId;
    }

    @Override
    public void onError(okhttp3.Call call, Exception e) {
        e.printStackTrace();
        LogUtil.logDebug("加入书架失败");
    }

    @Override
    public void onResponse(String response) {
        LogUtil.logDebug("response:" + response);
        try {
            JSONObject json = new JSONObject(response);
            // getBoolean and getInt throw JSONException when a key is missing, so the outer catch
            // skips both the local write and the event.
            boolean result = json.getBoolean("result");
            int err = json.getInt("err");
            // Both conditions must hold: result true and err exactly 14008. A reply with result
            // true and err 0 does nothing.
            if (result == true && err == 14008) {
                try {
                    // A failure while storing locally is caught here, so the event below is still
                    // posted.
                    BookShelfManager.getInstance().addBook(bookId, BookInfoConstant.bookInfoCount, activity.bookName,
                            activity.bookCover, 1, activity.bookAccount, activity.bookCryptoId, activity.bookCompress, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                EventBus.getDefault().post(new LoginMsgBean(3));
            }

        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }
}

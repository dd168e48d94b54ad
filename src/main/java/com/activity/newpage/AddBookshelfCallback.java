/*
 * Handles the server reply to an add-to-bookshelf request for the book shown in
 * NewBookDescActivity. The JSON body is parsed. Only when result is true and err is 14008 does the
 * code store the book locally through BookShelfManager, switch the collect label to its
 * in-bookcase text and grey colour, and post LoginMsgBean(3) on EventBus. A true result with any
 * other err shows the failure toast, and a false result changes nothing.
 */
package com.activity.newpage;

import com.bean.LoginMsgBean;
import com.db.BookShelfManager;
import com.zenranex.ssswynr.google.R;
import com.utils.LogUtil;
import com.zhy.http.okhttp.callback.StringCallback;

import de.greenrobot.event.EventBus;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

class AddBookshelfCallback extends StringCallback {
    final NewBookDescActivity activity;
    final String bookName;

    AddBookshelfCallback(NewBookDescActivity activity, String bookName) {
        this.activity = activity;
        this.bookName = bookName;
    }

    @Override
    public void onError(Call call, Exception e) {
        e.printStackTrace();
    }

    @Override
    public void onResponse(String response) {
        LogUtil.logDebug("response:" + response);
        try {
            JSONObject result = new JSONObject(response);
            // getBoolean and getInt throw JSONException if either key is missing, which skips
            // every UI change below.
            boolean res = result.getBoolean("result");
            int err = result.getInt("err");
            if (res) {
                if (err == 14008) {
                    // A failure to store the book locally, such as bookId not parsing as an
                    // integer, is only logged; the label update and the event still follow.
                    try {
                        BookShelfManager.getInstance().addBook(bookName,
                                Integer.valueOf(activity.bookId),
                                activity.bookName, activity.bookCover, 1,
                                activity.bookAccount, activity.bookCryptoId,
                                activity.bookCompress, activity.chapter);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    activity.collectTextView.setText(activity.getResources().getString(R.string.Has_been_in_the_bookcase));
                    activity.collectTextView.setTextColor(activity.getResources().getColor(R.color.common_title_bg_c9c9c9));
                    EventBus.getDefault().post(new LoginMsgBean(3));
                } else {
                    activity.showToast(activity.getResources().getString(R.string.Bookshelf_failure));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}

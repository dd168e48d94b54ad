/*
 * Handles the server reply to an add-to-bookshelf request for the book shown in BookDescActivity.
 * A reply with result true and code 14008 records the book in BookShelfManager. It then switches
 * the collect label to its in-bookcase text and grey colour and posts LoginMsgBean(3) on the
 * EventBus. Other codes show a failure toast. Network errors and malformed JSON are only printed.
 */
package com.activity.bookInfo;

import com.bean.LoginMsgBean;
import com.db.BookShelfManager;
import com.zenranex.ssswynr.google.R;
import com.utils.LogUtil;
import com.zhy.http.okhttp.callback.StringCallback;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.Call;

class BookshelfAddCallback extends StringCallback {
    final BookDescActivity activity;

    BookshelfAddCallback(BookDescActivity activity, String bookId) {
        this.activity = activity;
        this.bookId = bookId;
    }

    /**
     * Passed as the first argument of addBook, next to the activity's own bookId converted with
     * Integer.valueOf.
     */
    final String bookId;

    @Override
    public void onError(Call call, Exception e) {
        e.printStackTrace();
    }

    @Override
    public void onResponse(String response) {
        LogUtil.logDebug("response:" + response);
        try {
            JSONObject json = new JSONObject(response);
            // Both keys must be present, because a missing one throws JSONException and the whole
            // reply is dropped. When result is false, nothing happens at all, not even the failure
            // toast.
            boolean result = json.getBoolean("result");
            int err = json.getInt("err");
            if (result) {
                if (err == 14008) {
                    // The local insert has its own catch, so a failure such as a non-numeric
                    // activity.bookId still lets the label update and the event post run.
                    try {
                        BookShelfManager.getInstance().addBook(
                                bookId,
                                Integer.valueOf(activity.bookId),
                                activity.bookName,
                                activity.bookCover,
                                1,
                                activity.account,
                                activity.cryptoId,
                                activity.compress,
                                activity.chapter);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    activity.collectTextView.setText(R.string.Has_been_in_the_bookcase);
                    activity.collectTextView.setTextColor(activity
                            .getResources()
                            .getColor(R.color.common_title_bg_c9c9c9));
                    EventBus.getDefault().post(new LoginMsgBean(3));
                } else {
                    activity.showToast(activity.getString(R.string.Bookshelf_failure));
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}

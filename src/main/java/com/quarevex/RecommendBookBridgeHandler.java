/*
 * Answers a JavaScript bridge call for one recommended book. It parses the JSON payload, builds a
 * bundle with the details link and book fields, and opens the book details screen. It then returns
 * success through the bridge callback and logs btn_book_item with the book id as an int. A missing
 * required field shows the Book_parsing_error toast instead and opens nothing.
 */
package com.quarevex;

import android.os.Bundle;

import com.activity.bookInfo.BookDescActivity;
import com.talmetec.LogReport;
import com.app.MyApplication;
import com.common.Constant;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.zenranex.ssswynr.google.R;
import com.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

// bridge handler for recommend: book item click via JS bridge -> opens BookDescActivity
class RecommendBookBridgeHandler implements BridgeHandler {
    final RecommendFragment recommendFragment;

    RecommendBookBridgeHandler(RecommendFragment fragment) {
        recommendFragment = fragment;
    }

    @Override
    public void handler(String data, CallBackFunction function) {
        LogUtil.logDebug(data);
        try {
            JSONObject json = new JSONObject(data);
            // url is required even though its value is not kept, so a payload without it fails
            // before any book field is read.
            json.getString("url");
            String bookId = json.getString("bookid");
            String bookName = json.getString("bookname");
            String bookCover = json.getString("bookcover");
            String bookAccount = json.getString("account");
            long cryptoId = json.getLong("cryptoid");
            int compress = json.getInt("compress");
            // Only chapter is optional, defaulting to 0 when absent.
            int chapter = 0;
            if (json.has("chapter")) {
                chapter = json.getInt("chapter");
            }
            try {
                // encrypt_policy is only checked; the inner catch keeps its absence from reaching
                // the toast.
                json.getInt("encrypt_policy");
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            LogUtil.logDebug("cryptoid:" + cryptoId);
            LogUtil.logDebug("compress:" + compress);
            String user = MyApplication.getInstance().preferences.getString("WebSrv", "");
            int port = MyApplication.getInstance().preferences.getInt("WebSrv_Port", 0);
            Bundle bundle = new Bundle();
            // The link joins the stored WebSrv host and port with the bookdetails path, this book
            // id, ostype 1 and the channel name as pid.
            bundle.putString("book_details", "http://" + user + ":" + port + "/bookdetails?id=" + bookId + "&ostype=1&pid=" + Constant.testChannelName);
            bundle.putString("book_id", bookId);
            bundle.putString("bookname", bookName);
            bundle.putString("bookcover", bookCover);
            bundle.putString("BOOK_ACCOUNT", bookAccount);
            bundle.putLong("BOOK_CRYPTOID", cryptoId);
            bundle.putInt("BOOK_COMPRESS", compress);
            bundle.putLong("BOOK_READTYPE", 0);
            bundle.putInt("BOOK_OPEN_TYPE", 4);
            bundle.putInt("BOOK_CHAPTER", chapter);
            recommendFragment.activity.openActivityWithExtras(BookDescActivity.class, bundle);
            function.onCallBack("success");
            // The logged id is bookid converted to an int, while the bundle keeps the string form.
            LogReport.getInstance().reportPlatformLog("action", null, "btn_book_item", Integer.parseInt(bookId));
        } catch (JSONException e) {
            e.printStackTrace();
            recommendFragment.activity.showToast(recommendFragment.getString(R.string.Book_parsing_error));
        }
    }
}

/*
 * Answers a JavaScript bridge call from the recommend page by parsing its JSON payload and opening
 * a screen from the fragment's activity. url, type, id and title are required in every call. After
 * either screen opens, the bridge callback receives success and a btn_advertisement event is
 * logged with id. A payload missing a required field instead shows the Parse_error toast, and
 * nothing opens or is logged.
 */
package com.quarevex;

import android.os.Bundle;

import com.activity.advertisement.AdvertisementActivity;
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

// bridge handler for recommend: type 3 opens the book details, any other type opens the advertisement
class RecommendBridgeHandler implements BridgeHandler {
    final RecommendFragment recommendFragment;

    RecommendBridgeHandler(RecommendFragment fragment) {
        recommendFragment = fragment;
    }

    @Override
    public void handler(String data, CallBackFunction function) {
        LogUtil.logDebug(data);
        try {
            JSONObject json = new JSONObject(data);
            String url = json.getString("url");
            int type = json.getInt("type");
            int id = json.getInt("id");
            String title = json.getString("title");
            if (type == 3) {
                // bookid stays a string; it goes into both the details link and the bundle as
                // book_id.
                String bookId = json.getString("bookid");
                String bookName = json.getString("bookname");
                String bookCover = json.getString("bookcover");
                String bookAccount = json.getString("account");
                long cryptoId = json.getLong("cryptoid");
                int compress = json.getInt("compress");
                // Only chapter is optional and defaults to 0; any other missing book field ends in
                // the parse-error toast.
                int chapter = 0;
                if (json.has("chapter")) {
                    chapter = json.getInt("chapter");
                }
                try {
                    // encrypt_policy is only checked and its value is dropped; the inner catch
                    // keeps its absence from reaching the toast.
                    json.getInt("encrypt_policy");
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
                String user = MyApplication.getInstance().preferences.getString("WebSrv", "");
                int port = MyApplication.getInstance().preferences.getInt("WebSrv_Port", 0);
                Bundle bundle = new Bundle();
                // The link joins the stored WebSrv host and port with the bookdetails path, this
                // book id, ostype 1 and the channel name as pid.
                bundle.putString("book_details", "http://" + user + ":" + port + "/bookdetails?id=" + bookId + "&ostype=1&pid=" + Constant.testChannelName);
                bundle.putString("book_id", bookId);
                bundle.putString("bookname", bookName);
                bundle.putString("bookcover", bookCover);
                bundle.putString("BOOK_ACCOUNT", bookAccount);
                bundle.putLong("BOOK_CRYPTOID", cryptoId);
                bundle.putInt("BOOK_COMPRESS", compress);
                // Read type 0 and open type 4 are fixed for every book opened from this page.
                bundle.putLong("BOOK_READTYPE", 0);
                bundle.putInt("BOOK_OPEN_TYPE", 4);
                bundle.putInt("BOOK_CHAPTER", chapter);
                recommendFragment.activity.openActivityWithExtras(BookDescActivity.class, bundle);
            } else {
                Bundle bundle = new Bundle();
                bundle.putString("adUrl", url);
                // The raw type is passed on, so every value other than 3 reaches the advertisement
                // screen as given.
                bundle.putInt("adType", type);
                bundle.putString("adTitle", title);
                recommendFragment.activity.openActivityWithExtras(AdvertisementActivity.class, bundle);
            }
            function.onCallBack("success");
            LogReport.getInstance().reportPlatformLog("action", null, "btn_advertisement", id);
        } catch (JSONException e) {
            e.printStackTrace();
            recommendFragment.activity.showToast(recommendFragment.getString(R.string.Parse_error));
        }
    }
}

/*
 * Handles an advertisement-click message that the page in RankingReDuFragment's web view sends
 * through the JS bridge. The JSON payload is parsed first. Type 3 opens BookDescActivity with the
 * book's fields and a book-details URL built from the stored WebSrv host and port. Every other
 * type opens AdvertisementActivity with the ad's url, type and title. Only after the activity is
 * started does it reply "success" to the page and report the click; a malformed payload shows a
 * parse-error toast instead and the page gets no reply.
 */
package com.quarevex;

import android.os.Bundle;

import com.activity.advertisement.AdvertisementActivity;
import com.activity.bookInfo.BookDescActivity;
import com.talmetec.LogReport;
import com.app.MyApplication;
import com.common.Constant;
import com.zenranex.ssswynr.google.R;
import com.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/** 广告点击处理 */
class AdvertisementJsHandler implements com.github.lzyzsd.jsbridge.BridgeHandler {
    /** 外部类 */
    final RankingReDuFragment fragment;

    /** 构造器 */
    AdvertisementJsHandler(RankingReDuFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handler(String data, com.github.lzyzsd.jsbridge.CallBackFunction callback) {
        String result = "";
        LogUtil.logDebug(data);
        try {
            JSONObject jb = new JSONObject(data);
            // url, type, id and title are required for every ad type, because getString/getInt
            // throw JSONException on a missing key, so even a type 3 payload without url ends in
            // the catch below.
            String adUrl = jb.getString("url");
            int adType = jb.getInt("type");
            int adId = jb.getInt("id");
            String adTitle = jb.getString("title");

            if (adType == 3) {// 广告类型：books
                String bookId = jb.getString("bookid");
                String bookName = jb.getString("bookname");
                String bookCoverUrl = jb.getString("bookcover");
                String account = jb.getString("account");
                long readKey = jb.getLong("cryptoid");
                int readType = 0;
                int compression = jb.getInt("compress");
                int chapterId = 0;
                // chapter is optional and stays 0 when absent; checking has() first avoids the
                // exception getInt would throw.
                if (jb.has("chapter")) {
                    chapterId = jb.getInt("chapter");
                }
                int encryptPolicy = 0;
                // A missing or non-integer encrypt_policy is caught here and leaves 0, so it never
                // reaches the outer JSONException handler.
                try {
                    encryptPolicy = jb.getInt("encrypt_policy");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                String websrv = MyApplication.getInstance().preferences.getString("WebSrv", "");
                int port_websrv = MyApplication.getInstance().preferences.getInt("WebSrv_Port", 0);

                Bundle bundle = new Bundle();

                String bookDetailsUrl = "http://" + websrv + ":" + port_websrv + "/bookdetails?id="
                        + bookId + "&ostype=1" + "&pid=" + Constant.testChannelName;

                bundle.putString("book_details", bookDetailsUrl);
                bundle.putString("book_id", bookId);
                bundle.putString("bookname", bookName);
                bundle.putString("bookcover", bookCoverUrl);
                bundle.putString("BOOK_ACCOUNT", account);
                bundle.putLong("BOOK_CRYPTOID", readKey);
                bundle.putInt("BOOK_COMPRESS", compression);
                bundle.putLong("BOOK_READTYPE", readType);
                bundle.putInt("BOOK_OPEN_TYPE", 4);
                bundle.putInt("BOOK_CHAPTER", chapterId);
                fragment.activity.openActivityWithExtras(BookDescActivity.class, bundle);
            } else {
                Bundle bundle = new Bundle();
                bundle.putString("adUrl", adUrl);
                bundle.putInt("adType", adType);
                bundle.putString("adTitle", adTitle);
                fragment.activity.openActivityWithExtras(AdvertisementActivity.class, bundle);
            }

            result = "success";
            callback.onCallBack(result);
            // The ad id is reported even for type 3 clicks, not the book id, under the
            // btn_advertisement action.
            LogReport.getInstance().reportPlatformLog("action", null, "btn_advertisement", adId);
        } catch (JSONException e) {
            e.printStackTrace();
            fragment.activity.showToast(fragment.getString(R.string.Parse_error));
        }
    }
}

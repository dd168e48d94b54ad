/*
 * JS bridge handler for RankingTuiJianFragment. It parses the JSON of a tapped item and opens a
 * screen for it. Type 3 items are books: their fields and a details URL built from the WebSrv
 * preferences go into a Bundle for BookDescActivity. Any other type opens AdvertisementActivity
 * with the url, type and title. Only after a screen opens does it answer the page with "success"
 * and log the item id. A JSON failure shows a parse-error toast instead, and then no screen opens
 * and the page gets no answer.
 */
package com.quarevex;

import android.content.SharedPreferences;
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

final class TuiJianAdHandler implements com.github.lzyzsd.jsbridge.BridgeHandler {
	final RankingTuiJianFragment fragment;
	TuiJianAdHandler(RankingTuiJianFragment fragment){
		this.fragment = fragment;
	}
	@Override
	public void handler(String data, com.github.lzyzsd.jsbridge.CallBackFunction callback) {
		LogUtil.logDebug(data);
		// url, type, id and title are required for every item, so if any one is missing the
		// handler goes straight to the catch block.
		try {
			JSONObject jsonObject = new JSONObject(data);
			String url = jsonObject.getString("url");
			int type = jsonObject.getInt("type");
			int id = jsonObject.getInt("id");
			String bid = jsonObject.getString("title");
			
			
			// Only type 3 counts as a book; every other value, including negatives, goes to the
			// advertisement screen.
			if (type == 3) {
				
				String bookid = jsonObject.getString("bookid");
				String bookname = jsonObject.getString("bookname");
				String bookcover = jsonObject.getString("bookcover");
				String account = jsonObject.getString("account");
				long cryptoID = jsonObject.getLong("cryptoid");
				int compressType = jsonObject.getInt("compress");
				int preChapter = 0;
				// chapter is optional and defaults to 0.
				if( jsonObject.has("chapter"))
					preChapter = jsonObject.getInt("chapter");
				int encryptPolicy =0;

				// A missing or non-integer encrypt_policy is caught here, so it never aborts the
				// book path.
				try {
					encryptPolicy = jsonObject.getInt("encrypt_policy");
				}  catch(Exception e) {
					e.printStackTrace();
				}
				SharedPreferences prefs = MyApplication.getInstance().preferences;
				String webSrv = prefs.getString("WebSrv", "");
				int webSrvPort = prefs.getInt("WebSrv_Port", 0);

				Bundle params = new Bundle();
				

				StringBuffer stringBuffer = new StringBuffer();
				stringBuffer.append("http://").append(webSrv).append(":")
				.append(webSrvPort).append("/bookdetails?id=")
				.append(bookid).append("&ostype=1&pid=")
				.append(Constant.testChannelName);
				params.putString("book_details", stringBuffer.toString());
				params.putString("book_id", bookid);
				params.putString("bookname", bookname);
				params.putString("bookcover", bookcover);
				params.putString("BOOK_ACCOUNT", account);
				params.putLong("BOOK_CRYPTOID",
						cryptoID);
				params.putInt("BOOK_COMPRESS",
						compressType);
				// Read type 0 and open type 4 are the same for every book opened from this list.
				params.putLong("BOOK_READTYPE", 0);
				params.putInt("BOOK_OPEN_TYPE", 4);
				params.putInt("BOOK_CHAPTER", preChapter);
				
				fragment.activity.openActivityWithExtras(BookDescActivity.class,
						params);
				
			}
			
			else
			{
				Bundle bundle = new Bundle();
				bundle.putString("adUrl", url);
				bundle.putInt("adType", type);
				bundle.putString("adTitle", bid);
				fragment.activity.openActivityWithExtras(AdvertisementActivity.class, bundle);
			}
			
			callback.onCallBack("success");
			
			// The ad log carries the integer id read from the JSON.
			LogReport.getInstance().reportPlatformLog("action", null, "btn_advertisement", id);
		} catch (JSONException e) {
			e.printStackTrace();
			fragment.activity.showToast(fragment.getString(R.string.Parse_error));
		}
	}
}

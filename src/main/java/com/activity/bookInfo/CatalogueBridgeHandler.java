/*
 * JavaScript bridge handler that opens CatalogueActivity for the book named in the page's JSON
 * message. It passes the id, the name, a BOOK_READTYPE of 0 and a whereFrom of 0 as extras.
 */
package com.activity.bookInfo;

import android.os.Bundle;

import com.activity.read.CatalogueActivity;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

class CatalogueBridgeHandler implements BridgeHandler {
	final BookDescActivity activity;

	CatalogueBridgeHandler(BookDescActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handler(String data, CallBackFunction callback) {
		LogUtil.logDebug(data);
		try {
			JSONObject jsonObject = new JSONObject(data);
			// A missing bookid or bookname throws JSONException, which is logged, and no screen
			// opens.
			String bookIdString = jsonObject.getString("bookid");
			String bookName = jsonObject.getString("bookname");
			Bundle bundle = new Bundle();
			// Long.valueOf throws NumberFormatException for a non-numeric id; it is not caught
			// here, so the callback below is skipped.
			bundle.putLong("book_id", Long.valueOf(bookIdString));
			bundle.putInt("BOOK_READTYPE", 0);
			bundle.putString("bookname", bookName);
			bundle.putInt("whereFrom", 0);
			activity.openActivityWithExtras(CatalogueActivity.class, bundle);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		// Success is reported even when JSON parsing failed.
		callback.onCallBack("success");
	}
}

/*
 * JavaScript bridge handler for the like action. It reports a btn_like log, checks that the
 * message is JSON with a bookid, then calls activity.loveBook and answers success.
 */
package com.activity.bookInfo;

import com.talmetec.LogReport;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

class LikeBridgeHandler implements BridgeHandler {
	final BookDescActivity activity;

	LikeBridgeHandler(BookDescActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handler(String data, CallBackFunction callback) {
		LogUtil.logDebug(data);
		try {
			// The log is reported before parsing, so it is sent even for a malformed message.
			LogReport.getInstance().reportPlatformLog("action", null, "btn_like", -1);
			JSONObject jsonObject = new JSONObject(data);
			// The value is discarded; a message without bookid throws here, skipping loveBook and
			// the success callback.
			jsonObject.getString("bookid");
			activity.loveBook();
			callback.onCallBack("success");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}
}

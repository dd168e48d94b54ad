/*
 * JavaScript bridge handler for the tip action. It answers success and reports a btn_tips log. It
 * then shows the reward popup for logged-in users or opens RegisterActivity for others.
 */
package com.activity.bookInfo;

import com.activity.register.RegisterActivity;
import com.talmetec.LogReport;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.utils.LogUtil;
import com.utils.Util;

import org.json.JSONException;
import org.json.JSONObject;

class TipsBridgeHandler implements BridgeHandler {
	final BookDescActivity activity;

	TipsBridgeHandler(BookDescActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handler(String data, CallBackFunction callback) {
		LogUtil.logDebug(data);
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(data);
			// A bad message is only logged; a missing bookid does not stop the steps below.
			jsonObject.getString("bookid");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		callback.onCallBack("success");
		LogReport.getInstance().reportPlatformLog("action", null, "btn_tips", -1);
		if (Util.isLogin()) {
			// Skips showing when the popup already exists and is visible, so repeated taps do not
			// open it again.
			if (activity.dashangPopup == null || !activity.dashangPopup.isShowing()) {
				activity.showRewardPopup();
			}
		} else {
			activity.openActivity(RegisterActivity.class);
		}
	}
}

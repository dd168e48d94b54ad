/*
 * Handles the server's answer to a posted book reply. Network errors and unparseable JSON show a
 * toast; a true result is then checked by its err code.
 */
package com.activity.bookInfo;

import com.bean.LoginMsgBean;
import com.utils.LogUtil;
import com.zhy.http.okhttp.callback.StringCallback;

import de.greenrobot.event.EventBus;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

class ReplyCallback extends StringCallback {
	final BookReplyActivity activity;

	ReplyCallback(BookReplyActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onError(Call call, Exception e) {
		e.printStackTrace();
		activity.showToast("");
	}

	@Override
	public void onResponse(String response) {
		LogUtil.logDebug("response:" + response);
		try {
			JSONObject jo = new JSONObject(response);
			boolean requestResult = jo.getBoolean("result");
			int err = jo.getInt("err");
			// A false result shows no toast at all.
			if (requestResult) {
				// err 14002 also posts a LoginMsgBean with 5 on the default EventBus and closes
				// the reply screen; 14026 and other codes only show a toast.
				if (err == 14002) {
					activity.showToast("");
					EventBus.getDefault().post(new LoginMsgBean(5));
					activity.finish();
				} else if (err == 14026) {
					activity.showToast("");
				} else {
					activity.showToast("");
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
			activity.showToast("");
		}
	}
}

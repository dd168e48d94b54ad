/*
 * Handles the style-detail response for a pre-read book. When result is true, it takes the android
 * URL from the JSON desc string. It then either applies the style and loads the book at 80 percent
 * progress, or hands the style to prepareStyle. A failed request, a false result or a parse error
 * loads the book with styleLoaded cleared.
 */
package com.activity.bookInfo;

import android.text.TextUtils;

import com.book.data.BookStyleRead;
import com.utils.LogUtil;
import com.utils.ResponseListener;

import org.json.JSONException;
import org.json.JSONObject;

class VersionCheckCallback implements ResponseListener {
	final PreReadStoryActivity activity;
	final String version;

	VersionCheckCallback(PreReadStoryActivity activity, String ver) {
		this.activity = activity;
		version = ver;
	}

	@Override
	public void onFailure(int i, String s) {
		BookStyleRead.getInstance().styleLoaded = false;
		activity.loadBook();
	}

	@Override
	public void onSuccess(String data) {
		String styleUrl = "";
		try {
			LogUtil.logDebug("response:" + data);
			JSONObject rootObject = new JSONObject(data);
			boolean requestResult = rootObject.getBoolean("result");
			// err is read only so that a response missing it throws and falls through to the
			// no-style path.
			rootObject.getString("err");
			String descString = rootObject.getString("desc");

			/* 请求成功 */
			if (requestResult) {
				JSONObject descObject = new JSONObject(descString);
				styleUrl = descObject.getString("android");
			}

		} catch (JSONException e1) {
			e1.printStackTrace();
		} finally {
			// The decision sits in finally so it also runs after a JSONException, when styleUrl is
			// still empty.
			if (!TextUtils.isEmpty(styleUrl)) {
				// A true result from parseStyle goes straight to loadBook; false passes the
				// version and URL to prepareStyle instead.
				if (activity.parseStyle(version, styleUrl)) {
					activity.progressBar.setProgress(80);
					activity.progressView.setText(activity.progressBar.getProgress() + " %");
					activity.loadBook();
				} else {
					activity.prepareStyle(version, styleUrl);
				}
			} else {
				BookStyleRead.getInstance().styleLoaded = false;
				activity.loadBook();
			}
		}
	}
}

/*
 * Bridge callback for the description activity; its only action is to log the string returned by
 * JavaScript at debug level.
 */
package com.activity.bookInfo;

import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.utils.LogUtil;

class JsReturnCallback implements CallBackFunction {
	final BookDescActivity activity;

	JsReturnCallback(BookDescActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCallBack(String data) {
		LogUtil.logDebug("js return data:" + data);
	}
}

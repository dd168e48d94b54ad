/*
 * Bridge callback bound to a BookDescHandler whose only action is to log the string returned by
 * JavaScript at debug level.
 */
package com.activity.bookInfo;

import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.utils.LogUtil;

class HandlerJsCallback implements CallBackFunction {
	final BookDescHandler handler;

	HandlerJsCallback(BookDescHandler myHandler) {
		handler = myHandler;
	}

	@Override
	public void onCallBack(String data) {
		LogUtil.logDebug("js return data:" + data);
	}
}

/*
 * Receives the outcome of the token HTTP request and forwards it to WeiXin as a parsed token or a
 * numbered error event, tagged with the caller's from value.
 */
package com.dorritec.weixin;

import com.utils.LogUtil;

class AccessTokenCallback implements ResultCallback {

	final WeiXin weiXin;
	final int from;

	AccessTokenCallback(WeiXin weiXin, int from) {
		this.weiXin = weiXin;
		this.from = from;
	}

	@Override
	public void onResult(int code, String data) {
		LogUtil.logDebug("code:" + code);
		switch (code) {
		case 0:
			// May be null, or carry only errcode and errmsg.
			WXAccessToken token = WXAccessToken.parse(data);
			weiXin.postAccessToken(token, from);
			break;
		case 1:
			weiXin.postErrorInfo(-1, "获取微信token失败", from);
			break;
		case 2:
			weiXin.postErrorInfo(-2, "获取微信token异常", from);
			break;

		default:
			break;
		}
	}
}

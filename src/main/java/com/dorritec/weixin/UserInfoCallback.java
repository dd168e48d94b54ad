/*
 * Maps the user-info request outcome to WeiXin events: a parsed WXUserInfo on code 0, error -1 or
 * -2 on codes 1 or 2, nothing otherwise.
 */
package com.dorritec.weixin;

// 获取用户信息回调
class UserInfoCallback implements ResultCallback {

	final WeiXin weiXin;
	final int from;

	UserInfoCallback(WeiXin weiXin, int from) {
		this.weiXin = weiXin;
		this.from = from;
	}

	@Override
	public void onResult(int code, String data) {
		switch (code) {
		case 0:
			WXUserInfo info = WXUserInfo.parse(data);
			weiXin.postUserInfo(info, from);
			break;
		case 1:
			weiXin.postErrorInfo(-1, "获取微信用户信息失败", from);
			break;
		case 2:
			weiXin.postErrorInfo(-2, "获取微信用户信息失败", from);
			break;

		default:
			break;
		}
	}
}

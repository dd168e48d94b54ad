/*
 * Receives WeChat SDK callbacks: onCreate passes the launching intent to the application's shared
 * WeChat API, which calls back onReq or onResp. A successful SendAuth response with the expected
 * state sends its code to WeiXin for an access token. A successful response of any other kind is
 * treated as a share and logged by the SHARE_TYPE saved in preferences. For failures,
 * MyApplication.lastStatus 1 means a login, which is reported to WeiXin; otherwise the saved share
 * keys are reset. Every errCode branch ends with finish().
 */
package com.zenranex.gs.home.wxapi;

import android.os.Bundle;
import android.text.TextUtils;

import com.activity.BaseActivity;
import com.talmetec.LogReport;
import com.app.MyApplication;
import com.common.Constant;
import com.dorritec.weixin.WeiXin;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.utils.LogUtil;

public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Passing this activity as the handler makes the SDK call onReq or onResp below with the
		// parsed intent.
		MyApplication.getInstance().wxApi.handleIntent(getIntent(), this);
	}

	@Override
	public void onReq(BaseReq req) {
		// Only request types 3 and 4 are routed; other types are ignored.
		switch (req.getType()) {
		case 3: // 微信请求获取消息
			handleGetMessage();
			break;
		case 4: // 微信展示消息
			handleShowMessage((ShowMessageFromWX.Req)req);
			break;
		default:
			break;
		}
	}
	
	private void handleGetMessage() {
	}
 
	private void handleShowMessage(ShowMessageFromWX.Req showReq) {
		 
	}
	
	@Override
	public void onResp(BaseResp baseResp) {
		// errCode picks the branch, and each branch shows a toast, except a successful login,
		// before closing the activity.
		switch (baseResp.errCode) {
		case BaseResp.ErrCode.ERR_AUTH_DENIED://发送被拒
			MyApplication.getInstance();
			// lastStatus 1 marks a pending login, so the denial goes to WeiXin; otherwise it was a
			// share, and SHARE_TYPE is set to -1 so the success branch would not log it.
			if (MyApplication.lastStatus == 1) {
				//刚登录失败
				LogUtil.logDebug("login_3rd :微信登录授权失败 code:" + baseResp.errCode);
				showToast("微信授权失败");
				// Constant.invalidId picks the second argument: 1 when it equals 1, otherwise 2.
				// Every WeiXin call in this class makes the same choice.
				if (Constant.invalidId == 1) {
					WeiXin.getInstance().postLoginError(baseResp.errCode, 1);
				}else {
					WeiXin.getInstance().postLoginError(baseResp.errCode, 2);
				}
			}else {
				//分享
				showToast("授权失败");
				MyApplication.getInstance().preferencesEditor.putInt("SHARE_TYPE", -1);
				MyApplication.getInstance().preferencesEditor.putInt("SHARE_BOOK_ID", -1);
				MyApplication.getInstance().preferencesEditor.commit(); 
			}
			finish();
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL://发送取消
			MyApplication.getInstance();
			if (MyApplication.lastStatus == 1) {
				LogUtil.logDebug("login_3rd :微信取消登录 code:" + baseResp.errCode);
				showToast("取消微信登录");
				if (Constant.invalidId == 1) {
					WeiXin.getInstance().postLoginError(baseResp.errCode, 1);
				}else {
					WeiXin.getInstance().postLoginError(baseResp.errCode, 2);
				}
			}else {
				showToast("分享取消");
				MyApplication.getInstance().preferencesEditor.putInt("SHARE_TYPE", -1);
				MyApplication.getInstance().preferencesEditor.putInt("SHARE_BOOK_ID", -1);
				MyApplication.getInstance().preferencesEditor.commit(); 
			}
			finish();
			break;
		case BaseResp.ErrCode.ERR_OK:
			// Any successful response that is not a SendAuth response is treated as a finished
			// share.
			if (baseResp instanceof SendAuth.Resp) {
				SendAuth.Resp resp = (SendAuth.Resp) baseResp;
				// 判断是否是登录回来的code
				if (TextUtils.equals(resp.state, "gebidashu_zenranex_login")) {
					String code = resp.code; // 用于获取access_token
					String lang = resp.lang;
					String country = resp.country;
					String url = resp.url;
					LogUtil.logDebug("login_3rd :微信登录成功 code :" + code);
					if (Constant.invalidId == 1) {
						WeiXin.getInstance().requestAccessToken(code, 1);
					}else {
						WeiXin.getInstance().requestAccessToken(code, 2);
					}
					// 去请求accessToken
				}
			}else {
				//分享
				showToast("分享成功");
				int shareType = MyApplication.getInstance().preferences.getInt("SHARE_TYPE", -1);
				int shareBookId = MyApplication.getInstance().preferences.getInt("SHARE_BOOK_ID", -1);
				// SHARE_TYPE values 1 to 4 each send a platform log event tagged with
				// SHARE_BOOK_ID, and types 2 and 4 also send a client log; -1 or any other value
				// logs nothing.
				if (shareType != -1) {
					if (shareType == 1) {
						LogReport.getInstance().reportPlatformLog("action", null,
								"btn_titlebar_share_success", shareBookId);
					}else if (shareType == 2) {
						LogReport.getInstance().reportPlatformLog("action", null,
								"btn_game_share_success", shareBookId);
						LogReport.getInstance().reportClientLog("action", null,
								"single_btn_game_share_success", shareBookId);
					}else if (shareType == 3) {
						LogReport.getInstance().reportPlatformLog("action", null,
								"btn_game_buy_book_share_success", shareBookId);
					}else if (shareType == 4) {
						LogReport.getInstance().reportPlatformLog("action", null,
								"btn_game_buy_ticket_share_success", shareBookId);
						LogReport.getInstance().reportClientLog("action", null,
								"single_btn_game_buy_ticket_share_success", shareBookId);
					}
				}
			}
			finish();
			break;
		default:
			// Any other error code: a login gets the same WeiXin error report with a generic
			// toast, and a share has its saved keys cleared.
			MyApplication.getInstance();
			if (MyApplication.lastStatus == 1) {
				LogUtil.logDebug("login_3rd :微信登录错误 code:" + baseResp.errCode);
				if (Constant.invalidId == 1) {
					WeiXin.getInstance().postLoginError(baseResp.errCode, 1);
				}else {
					WeiXin.getInstance().postLoginError(baseResp.errCode, 2);
				}
				showToast("未知错误");
			}else {
				showToast("其他错误");
				MyApplication.getInstance().preferencesEditor.putInt("SHARE_TYPE", -1);
				MyApplication.getInstance().preferencesEditor.putInt("SHARE_BOOK_ID", -1);
				MyApplication.getInstance().preferencesEditor.commit(); 
			}
			finish();
			break;
		}
	}

	@Override
	public void onMessageReceived(int what) {
		
	}

	@Override
	public void onDataReceived(byte[] data, int size) {
		
	}

}

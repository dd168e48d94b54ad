/*
 * Handles WeChat SDK callbacks delivered to this package: onCreate passes the intent to the shared
 * wxApi, which invokes onReq or onResp. An OK SendAuth response carrying the login state string
 * leads to a WeiXin access-token request; any other OK response counts as a share and is reported
 * by the stored share type. Errors go to WeiXin.postLoginError when MyApplication.lastStatus is 1,
 * and otherwise clear the saved share type and book id. The activity finishes after every
 * response.
 */
package com.zenranex.swpd.sll.wxapi;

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

/**
 * 微信授权回调的Activity
 */
public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().wxApi.handleIntent(getIntent(), this);
	}

	@Override
	public void onMessageReceived(int arg0) {

	}

	@Override
	public void onDataReceived(byte[] arg0, int arg1) {

	}

	@Override
	public void onReq(BaseReq req) {
		// No request type does anything, since handleGetMessage and handleShowMessage are empty;
		// the activity stays open after a request.
		switch (req.getType()) {
		case 3:
			handleGetMessage();
			break;
		case 4:
			handleShowMessage((ShowMessageFromWX.Req) req);
			break;
		default:
			break;
		}
	}

	@Override
	public void onResp(BaseResp resp) {
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			if (resp instanceof SendAuth.Resp) {
				SendAuth.Resp temp = (SendAuth.Resp) resp;
				// A SendAuth response with a different state string is ignored apart from
				// finishing.
				if (TextUtils.equals(temp.state, "gebidashu_zenranex_login")) {
					String code = temp.code;
					String country = temp.country;
					String lang = temp.lang;
					String url = temp.url;
					LogUtil.logDebug("login_3rd :微信登录成功 code :" + code);
					// The mode passed on is 1 only when Constant.invalidId is 1; any other value
					// sends 2.
					if (Constant.invalidId == 1) {
						WeiXin.getInstance().requestAccessToken(code,
								1);
					} else {
						WeiXin.getInstance().requestAccessToken(code,
								2);
					}
				}
			} else {
				showToast("分享成功");
				// Both values default to -1 when missing; with shareType -1 no report is sent, and
				// unknown types such as 5 also report nothing.
				int shareType = MyApplication.getInstance().preferences
						.getInt("SHARE_TYPE", -1);
				int shareBookId = MyApplication.getInstance().preferences
						.getInt("SHARE_BOOK_ID", -1);
				if (shareType != -1) {
					// Types 2 and 4 report to both the platform and client logs; types 1 and 3
					// report to the platform log only.
					if (shareType == 1) {
						LogReport.getInstance().reportPlatformLog("action",
								null, "btn_titlebar_share_success", shareBookId);
					} else if (shareType == 2) {
						LogReport.getInstance().reportPlatformLog("action",
								null, "btn_game_share_success", shareBookId);
						LogReport.getInstance().reportClientLog("action", null,
								"single_btn_game_share_success", shareBookId);
					} else if (shareType == 3) {
						LogReport.getInstance().reportPlatformLog("action",
								null, "btn_game_buy_book_share_success",
								shareBookId);
					} else if (shareType == 4) {
						LogReport.getInstance().reportPlatformLog("action",
								null, "btn_game_buy_ticket_share_success",
								shareBookId);
						LogReport.getInstance().reportClientLog("action", null,
								"single_btn_game_buy_ticket_share_success",
								shareBookId);
					}
				}

			}
			finish();
			break;
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			// The login path forwards the raw errCode to WeiXin together with the
			// invalidId-derived mode.
			if (MyApplication.getInstance().lastStatus == 1) {
				LogUtil.logDebug("login_3rd :微信登录授权失败 code:" + resp.errCode);
				showToast("微信授权失败");
				if (Constant.invalidId == 1) {
					WeiXin.getInstance().postLoginError(resp.errCode,
							1);
				} else {
					WeiXin.getInstance().postLoginError(resp.errCode,
							2);
				}
			} else {
				showToast("授权失败");
				// Clearing the share keys here means a later OK share response only logs a share
				// that sets them again.
				MyApplication.getInstance().preferencesEditor.putInt(
						"SHARE_TYPE", -1);
				MyApplication.getInstance().preferencesEditor.putInt(
						"SHARE_BOOK_ID", -1);
				MyApplication.getInstance().preferencesEditor.commit();
			}
			finish();
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			if (MyApplication.getInstance().lastStatus == 1) {
				LogUtil.logDebug("login_3rd :微信取消登录 code:" + resp.errCode);
				showToast("取消微信登录");
				if (Constant.invalidId == 1) {
					WeiXin.getInstance().postLoginError(resp.errCode,
							1);
				} else {
					WeiXin.getInstance().postLoginError(resp.errCode,
							2);
				}
			} else {
				showToast("分享取消");
				MyApplication.getInstance().preferencesEditor.putInt(
						"SHARE_TYPE", -1);
				MyApplication.getInstance().preferencesEditor.putInt(
						"SHARE_BOOK_ID", -1);
				MyApplication.getInstance().preferencesEditor.commit();
			}
			finish();
			break;
		default:
			// Unlisted error codes are reported the same way as denial and cancel, differing only
			// in the toast text.
			if (MyApplication.getInstance().lastStatus == 1) {
				LogUtil.logDebug("login_3rd :微信登录错误 code:" + resp.errCode);
				if (Constant.invalidId == 1) {
					WeiXin.getInstance().postLoginError(resp.errCode,
							1);
				} else {
					WeiXin.getInstance().postLoginError(resp.errCode,
							2);
				}
				showToast("未知错误");
			} else {
				showToast("其他错误");
				MyApplication.getInstance().preferencesEditor.putInt(
						"SHARE_TYPE", -1);
				MyApplication.getInstance().preferencesEditor.putInt(
						"SHARE_BOOK_ID", -1);
				MyApplication.getInstance().preferencesEditor.commit();
			}
			finish();
			break;
		}
	}

	private void handleGetMessage() {
	}

	private void handleShowMessage(ShowMessageFromWX.Req req) {
	}
}

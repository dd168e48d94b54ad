/*
 * Receives WeChat SDK callbacks for this app: onCreate hands the launching intent to the
 * application's shared wxApi, which calls back onReq or onResp on this activity. onResp separates
 * login from sharing: an OK SendAuth response with the expected state string starts an
 * access-token request through WeiXin, while any other OK response is treated as a completed share
 * and logged by share type. For denied, cancelled or other errors, MyApplication.lastStatus equal
 * to 1 selects the login path, which reports the error to WeiXin, and any other value selects the
 * share path, which clears the stored share type and book id. Every response ends with finish().
 */
package com.zenranex.swpd.mi.wxapi;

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
        // Both request handlers are empty, so requests of type 3 or 4 and all others are ignored,
        // and the activity is not finished here.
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
                // Only responses whose state matches the login request are acted on; a mismatch
                // falls through to finish() with no token request.
                if (TextUtils.equals(temp.state,
                        "gebidashu_zenranex_login")) {
                    String code = temp.code;
                    String country = temp.country;
                    String lang = temp.lang;
                    String url = temp.url;
                    LogUtil.logDebug("login_3rd :微信登录成功 code :"
                            + code);
                    // Constant.invalidId picks the second argument: 1 when it equals 1, otherwise
                    // 2 for any other value, e.g. 0 yields 2.
                    if(Constant.invalidId==1){
                        WeiXin.getInstance()
                        .requestAccessToken(code, 1);
                    }else{
                        WeiXin.getInstance()
                        .requestAccessToken(code, 2);
                    }
                }
            } else {
                showToast("分享成功");
                // SHARE_TYPE and SHARE_BOOK_ID are read with -1 as the default when absent. They
                // are not reset on success, so the values stay until a later failed share or
                // another writer replaces them.
                int shareType = MyApplication.getInstance().preferences.getInt("SHARE_TYPE", -1);
                int shareBookId = MyApplication.getInstance().preferences.getInt("SHARE_BOOK_ID", -1);
                // Types 1 to 4 each map to a platform log event, with 2 and 4 also sending a
                // client log; -1 or any other value logs nothing.
                if(shareType != -1) {
                    if(shareType == 1) {
                        LogReport.getInstance().reportPlatformLog("action", null, "btn_titlebar_share_success", shareBookId);
                    } else if (shareType == 2) {
                        LogReport.getInstance().reportPlatformLog("action", null, "btn_game_share_success", shareBookId);
                        LogReport.getInstance().reportClientLog("action", null, "single_btn_game_share_success", shareBookId);
                    } else if (shareType == 3) {
                        LogReport.getInstance().reportPlatformLog("action",  null, "btn_game_buy_book_share_success", shareBookId);
                    } else if (shareType == 4) {
                        LogReport.getInstance().reportPlatformLog("action", null, "btn_game_buy_ticket_share_success", shareBookId);
                        LogReport.getInstance().reportClientLog("action", null, "single_btn_game_buy_ticket_share_success", shareBookId);
                    }
                }

            }
            finish();
            break;
        case BaseResp.ErrCode.ERR_AUTH_DENIED:
            // lastStatus 1 sends the response down the login error path; any other value is
            // handled as a share.
            if(MyApplication.getInstance().lastStatus == 1) {
                LogUtil.logDebug("login_3rd :微信登录授权失败 code:"
                        + resp.errCode);
                showToast("微信授权失败");
                if(Constant.invalidId==1){
                    WeiXin.getInstance().postLoginError(resp.errCode,
                            1);
                }else{
                    WeiXin.getInstance().postLoginError(resp.errCode,
                            2);
                }
            } else {
                showToast("授权失败");
                // Resetting both keys to -1 keeps a later successful share from logging events for
                // this failed one.
                MyApplication.getInstance().preferencesEditor.putInt("SHARE_TYPE", -1);
                MyApplication.getInstance().preferencesEditor.putInt("SHARE_BOOK_ID", -1);
                MyApplication.getInstance().preferencesEditor.commit();
            }
            finish();
            break;
        case BaseResp.ErrCode.ERR_USER_CANCEL:
            if(MyApplication.getInstance().lastStatus == 1) {
                LogUtil.logDebug("login_3rd :微信取消登录 code:"
                        + resp.errCode);
                showToast("取消微信登录");
                if(Constant.invalidId==1){
                    WeiXin.getInstance().postLoginError(resp.errCode,
                            1);
                }else{
                    WeiXin.getInstance().postLoginError(resp.errCode,
                            2);
                }
            } else {
                showToast("分享取消");
                MyApplication.getInstance().preferencesEditor.putInt("SHARE_TYPE", -1);
                MyApplication.getInstance().preferencesEditor.putInt("SHARE_BOOK_ID", -1);
                MyApplication.getInstance().preferencesEditor.commit();
            }
            finish();
            break;
        // Any error code other than OK, auth-denied and user-cancel lands here and follows the
        // same login or share split.
        default:
            if(MyApplication.getInstance().lastStatus == 1) {
                LogUtil.logDebug("login_3rd :微信登录错误 code:"
                        + resp.errCode);
                if(Constant.invalidId==1){
                    WeiXin.getInstance().postLoginError(resp.errCode,
                            1);
                }else{
                    WeiXin.getInstance().postLoginError(resp.errCode,
                            2);
                }
                showToast("未知错误");
            } else {
                showToast("其他错误");
                MyApplication.getInstance().preferencesEditor.putInt("SHARE_TYPE", -1);
                MyApplication.getInstance().preferencesEditor.putInt("SHARE_BOOK_ID", -1);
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

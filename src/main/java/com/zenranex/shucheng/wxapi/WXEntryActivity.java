/*
 * Processes the results WeChat hands back after a login or share request and converts them into
 * app actions. onCreate passes the launching intent to MyApplication's wxApi, which in turn calls
 * onReq or onResp here. onResp distinguishes login from share by response class when the code is
 * ERR_OK. Otherwise it uses MyApplication.lastStatus. Login codes and errors are sent to the
 * WeiXin singleton, share successes are reported through LogReport, and failed or cancelled shares
 * clear the SHARE_TYPE and SHARE_BOOK_ID preferences. All onResp branches close the activity with
 * finish().
 */
package com.zenranex.shucheng.wxapi;

import android.os.Bundle;
import android.text.TextUtils;

import com.activity.BaseActivity;
import com.talmetec.LogReport;
import com.app.MyApplication;
import com.common.Constant;
import com.dorritec.weixin.WeiXin;
import com.tencent.mm.sdk.constants.ConstantsAPI;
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
        // The activity acts as its own handler, so this call drives the later onReq or onResp
        // callback; wxApi must be set up before this runs.
        MyApplication.getInstance().wxApi.handleIntent(getIntent(), this);
    }

    @Override
    public void onMessageReceived(int code) {

    }

    @Override
    public void onDataReceived(byte[] data, int code) {

    }

    @Override
    public void onReq(BaseReq req) {
        // Only two request types are matched, and both handlers do nothing, so requests sent from
        // WeChat have no effect.
        switch (req.getType()) {
            case ConstantsAPI.COMMAND_GETMESSAGE_FROM_WX:
                handleGetMessageRequest();
                break;
            case ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX:
                handleShowMessageRequest((ShowMessageFromWX.Req) req);
                break;
            default:
                break;
        }
    }


    @Override
    public void onResp(BaseResp resp) {
        // 微信发送的结果
        int result = resp.errCode;
        // All branches end in finish(), so the activity exists only to handle this single
        // response.
        switch (result) {
            // 正常
            case BaseResp.ErrCode.ERR_OK:
                // A SendAuth.Resp with ERR_OK is a login result; any other response class with
                // ERR_OK counts as a successful share.
                if (resp instanceof SendAuth.Resp){
                    final SendAuth.Resp loginResp = (SendAuth.Resp)resp;
                    // A state other than the fixed value, including null, is ignored, yet the
                    // activity still finishes below.
                    if(TextUtils.equals(loginResp.state, "gebidashu_zenranex_login")){
                        final String code = loginResp.code;
                        String lang = loginResp.lang;
                        String country = loginResp.country;
                        String url = loginResp.url;
                        LogUtil.logDebug("login_3rd :微信登录成功");
                        // Constant.invalidId selects the mode given to WeiXin: exactly 1 gives
                        // mode 1, and anything else, say 0 or 5, gives mode 2; the same selection
                        // appears in each error branch.
                        if (Constant.invalidId == 1) {
                            WeiXin.getInstance().requestAccessToken(code, 1);
                        } else {
                            WeiXin.getInstance().requestAccessToken(code, 2);
                        }
                    }
                }else{
                    showToast("分享成功");
                    // An absent key reads as -1, the same value the failure branches write to show
                    // that no share is pending.
                    int shareType = MyApplication.getInstance().preferences.getInt("SHARE_TYPE", -1);
                    int shareBookId = MyApplication.getInstance().preferences.getInt("SHARE_BOOK_ID", -1);
                    // Each known type has fixed event names. For example, SHARE_TYPE 3 with
                    // SHARE_BOOK_ID 8 sends only btn_game_buy_book_share_success with 8 to the
                    // platform log. Types 1 and 3 report once, while 2 and 4 also reach the client
                    // log. Any other value reports nothing after the toast.
                    if (shareType != -1) {
                        if (shareType == 1) {
                            //分享上报
                            LogReport.getInstance().reportPlatformLog("action", null, "btn_titlebar_share_success",shareBookId);
                        } else if (shareType == 2) {
                            LogReport.getInstance().reportPlatformLog("action", null, "btn_game_share_success",shareBookId);
                            LogReport.getInstance().reportClientLog("action", null,"single_btn_game_share_success",shareBookId);
                        } else if (shareType == 3) {
                            LogReport.getInstance().reportPlatformLog("action", null, "btn_game_buy_book_share_success",shareBookId);
                        } else if (shareType == 4) {
                            LogReport.getInstance().reportPlatformLog("action", null, "btn_game_buy_ticket_share_success",shareBookId);
                            LogReport.getInstance().reportClientLog("action", null,"single_btn_game_buy_ticket_share_success",shareBookId);
                        }
                    }
                }
                finish();
                break;
                // 取消
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                // Outside ERR_OK, a lastStatus of 1 classifies the response as login; any other
                // value sends it down the share path.
                if(MyApplication.getInstance().lastStatus == 1){
                    LogUtil.logDebug("login_3rd :微信取消登录 code:" + resp.errCode);
                    showToast("取消微信登录");
                    if (Constant.invalidId == 1) {
                        // The errCode is handed to WeiXin unchanged so it can report the failed
                        // login, with the mode chosen as for the token request.
                        WeiXin.getInstance().postLoginError(resp.errCode, 1);
                    } else {
                        WeiXin.getInstance().postLoginError(resp.errCode, 2);
                    }
                }else{
                    showToast("分享取消");
                    // With both keys back at -1, a later success response reports nothing for this
                    // share; commit saves them synchronously before finish.
                    MyApplication.getInstance().preferencesEditor.putInt("SHARE_TYPE", -1);
                    MyApplication.getInstance().preferencesEditor.putInt("SHARE_BOOK_ID", -1);
                    MyApplication.getInstance().preferencesEditor.commit();
                }
                finish();
                break;
                // 失败
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                if(MyApplication.getInstance().lastStatus == 1){
                    LogUtil.logDebug("login_3rd :微信登录授权失败 code:" + resp.errCode);
                    showToast("微信授权失败");
                    if (Constant.invalidId == 1) {
                        WeiXin.getInstance().postLoginError(resp.errCode, 1);
                    } else {
                        WeiXin.getInstance().postLoginError(resp.errCode, 2);
                    }
                }else{
                    showToast("授权失败");
                    MyApplication.getInstance().preferencesEditor.putInt("SHARE_TYPE", -1);
                    MyApplication.getInstance().preferencesEditor.putInt("SHARE_BOOK_ID", -1);
                    MyApplication.getInstance().preferencesEditor.commit();
                }
                finish();
                break;
            // Every other SDK code, for example a send failure or an unsupported request, is
            // handled here. Login posts the error before its toast, and share clears both keys as
            // in the branches above.
            default:
                if(MyApplication.getInstance().lastStatus == 1){
                    LogUtil.logDebug("login_3rd :微信登录错误 code:" + resp.errCode);
                    if (Constant.invalidId == 1) {
                        WeiXin.getInstance().postLoginError(resp.errCode, 1);
                    } else {
                        WeiXin.getInstance().postLoginError(resp.errCode, 2);
                    }
                    showToast("未知错误");
                }else{
                    showToast("其他错误");
                    MyApplication.getInstance().preferencesEditor.putInt("SHARE_TYPE", -1);
                    MyApplication.getInstance().preferencesEditor.putInt("SHARE_BOOK_ID", -1);
                    MyApplication.getInstance().preferencesEditor.commit();
                }
                finish();
                break;
        }
    }

    private void handleGetMessageRequest(){

    }

    private void handleShowMessageRequest(ShowMessageFromWX.Req req){

    }
}

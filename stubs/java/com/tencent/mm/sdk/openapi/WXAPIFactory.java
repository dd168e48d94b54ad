// Stand-in for the WeChat SDK's com.tencent.mm.sdk.openapi.WXAPIFactory and its IWXAPI implementation (SDK not served; not rebuilt).
package com.tencent.mm.sdk.openapi;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.ShowMessageFromWX;

/**
 * Makes the IWXAPI. There is no WeChat on this host: isWXAppInstalled() is false and a sent request
 * is only kept (getLastRequest) unless a test's own call says WeChat is installed
 * (setWXAppInstalled). Nothing answers a request by itself; a test delivers WeChat's answer by
 * starting the app's wxapi.WXEntryActivity with entryIntent(context, resp), as WeChat would.
 */
public final class WXAPIFactory {

    /** API level reported for an installed WeChat: the first one that can share to Moments. */
    private static final int SUPPORTED_API = 0x21020001;

    private static volatile boolean appInstalled = false;
    private static volatile BaseReq lastRequest;

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new WXApi();
    }

    /** For tests: whether WeChat counts as installed from now on (false at start). */
    public static void setWXAppInstalled(boolean installed) {
        appInstalled = installed;
    }

    /** For tests: the last request the app sent through sendReq, or null. */
    public static BaseReq getLastRequest() {
        return lastRequest;
    }

    /** For tests: back to the start state (WeChat not installed, no request kept). */
    public static void reset() {
        appInstalled = false;
        lastRequest = null;
    }

    /** For tests: the Intent WeChat starts the app's package.wxapi.WXEntryActivity with to answer. */
    public static Intent entryIntent(Context context, BaseResp resp) {
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        return entryIntent(context, extras);
    }

    /** For tests: the Intent WeChat starts the app's package.wxapi.WXEntryActivity with to ask. */
    public static Intent entryIntent(Context context, BaseReq req) {
        Bundle extras = new Bundle();
        req.toBundle(extras);
        return entryIntent(context, extras);
    }

    private static Intent entryIntent(Context context, Bundle extras) {
        String packageName = context.getPackageName();
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(packageName, packageName + ".wxapi.WXEntryActivity"));
        intent.putExtras(extras);
        return intent;
    }

    private static final class WXApi implements IWXAPI {

        @Override
        public boolean registerApp(String appId) {
            // Only a null id fails here, whereas the WeChat SDK's registerApp registers with the
            // installed WeChat.
            return appId != null;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            // No WeChat is started and the request's arguments are not checked; the request is
            // only kept and the install flag returned.
            lastRequest = req;
            return appInstalled;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (intent == null || handler == null || intent.getExtras() == null) {
                return false;
            }
            Bundle extras = intent.getExtras();
            switch (extras.getInt(BaseReq.KEY_COMMAND_TYPE, 0)) {
                case ConstantsAPI.COMMAND_SENDAUTH:
                    handler.onResp(new SendAuth.Resp(extras));
                    return true;
                case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX:
                    handler.onResp(new SendMessageToWX.Resp(extras));
                    return true;
                case ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX:
                    handler.onReq(new ShowMessageFromWX.Req(extras));
                    return true;
                // Command 3 (COMMAND_GETMESSAGE_FROM_WX) lands here and gives false, whereas the
                // WeChat SDK passes it to onReq.
                default:
                    return false;
            }
        }

        @Override
        public boolean isWXAppInstalled() {
            return appInstalled;
        }

        @Override
        public int getWXAppSupportAPI() {
            // This is a fixed level, whereas the WeChat SDK reads the level from the installed
            // WeChat.
            return appInstalled ? SUPPORTED_API : 0;
        }
    }
}

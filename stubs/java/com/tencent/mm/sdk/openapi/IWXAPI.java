// Stand-in for the WeChat SDK's com.tencent.mm.sdk.openapi.IWXAPI (SDK not served; not rebuilt).
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

/**
 * The app's handle on WeChat, made by WXAPIFactory.createWXAPI.
 */
public interface IWXAPI {
    boolean registerApp(String appId);

    /** Hands a request to WeChat; false when WeChat is not installed. */
    boolean sendReq(BaseReq req);

    /** Passes the request or response the Intent carries to the handler; false if it carries none. */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);

    boolean isWXAppInstalled();

    /** The API level of the installed WeChat, 0 when none is installed. */
    int getWXAppSupportAPI();
}

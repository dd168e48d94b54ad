// Stand-in for the WeChat SDK's com.tencent.mm.sdk.openapi.IWXAPIEventHandler (SDK not served; not rebuilt).
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

/**
 * Receives what IWXAPI.handleIntent finds in the Intent WeChat started the entry activity with.
 */
public interface IWXAPIEventHandler {
    void onReq(BaseReq req);

    void onResp(BaseResp resp);
}

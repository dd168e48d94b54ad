// Stand-in for the WeChat SDK's com.tencent.mm.sdk.constants.ConstantsAPI (SDK not served; not rebuilt).
package com.tencent.mm.sdk.constants;

/**
 * Command types of WeChat requests and responses, as BaseReq/BaseResp.getType() return them.
 */
public interface ConstantsAPI {
    int COMMAND_SENDAUTH = 1;
    int COMMAND_SENDMESSAGE_TO_WX = 2;
    int COMMAND_GETMESSAGE_FROM_WX = 3;
    int COMMAND_SHOWMESSAGE_FROM_WX = 4;
}

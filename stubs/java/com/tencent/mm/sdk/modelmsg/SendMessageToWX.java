// Stand-in for the WeChat SDK's com.tencent.mm.sdk.modelmsg.SendMessageToWX (SDK not served; not rebuilt).
package com.tencent.mm.sdk.modelmsg;

import android.os.Bundle;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

/**
 * Sharing: the app sends a Req with a message to a chat (WXSceneSession) or to Moments
 * (WXSceneTimeline); WeChat answers with a Resp.
 */
public final class SendMessageToWX {

    private SendMessageToWX() {
    }

    /**
     * Unlike the WeChat SDK's Req, toBundle is not overridden here, so message and scene are not
     * written to the Bundle.
     */
    public static class Req extends BaseReq {
        public static final int WXSceneSession = 0;
        public static final int WXSceneTimeline = 1;

        public WXMediaMessage message;
        public int scene;

        @Override
        public int getType() {
            return ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX;
        }
    }

    public static class Resp extends BaseResp {

        public Resp() {
        }

        public Resp(Bundle bundle) {
            fromBundle(bundle);
        }

        @Override
        public int getType() {
            return ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX;
        }
    }
}

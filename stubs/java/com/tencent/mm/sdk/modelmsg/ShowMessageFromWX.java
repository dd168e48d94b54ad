// Stand-in for the WeChat SDK's com.tencent.mm.sdk.modelmsg.ShowMessageFromWX (SDK not served; not rebuilt).
package com.tencent.mm.sdk.modelmsg;

import android.os.Bundle;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;

/**
 * WeChat asking the app to show a message (a user opened a shared message in WeChat).
 */
public final class ShowMessageFromWX {

    private ShowMessageFromWX() {
    }

    /**
     * This Req carries no message, unlike the WeChat SDK's, which reads one from the Bundle.
     */
    public static class Req extends BaseReq {

        public Req() {
        }

        public Req(Bundle bundle) {
            fromBundle(bundle);
        }

        @Override
        public int getType() {
            return ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX;
        }
    }
}

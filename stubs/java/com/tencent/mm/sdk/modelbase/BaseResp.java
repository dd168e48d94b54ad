// Stand-in for the WeChat SDK's com.tencent.mm.sdk.modelbase.BaseResp (SDK not served; not rebuilt).
package com.tencent.mm.sdk.modelbase;

import android.os.Bundle;

/**
 * A response WeChat sends back to the app's WXEntryActivity. toBundle/fromBundle carry it in an
 * Intent's extras, which IWXAPI.handleIntent reads back.
 */
public abstract class BaseResp {

    /** Result codes of errCode. */
    public interface ErrCode {
        /**
         * Only three codes here; the WeChat SDK's ErrCode also defines ERR_COMM, ERR_SENT_FAILED
         * and ERR_UNSUPPORT.
         */
        int ERR_OK = 0;
        int ERR_USER_CANCEL = -2;
        int ERR_AUTH_DENIED = -4;
    }

    public int errCode;
    public String transaction;

    public abstract int getType();

    public void toBundle(Bundle bundle) {
        bundle.putInt(BaseReq.KEY_COMMAND_TYPE, getType());
        bundle.putInt("_wxapi_baseresp_errcode", errCode);
        bundle.putString("_wxapi_baseresp_transaction", transaction);
    }

    public void fromBundle(Bundle bundle) {
        errCode = bundle.getInt("_wxapi_baseresp_errcode");
        transaction = bundle.getString("_wxapi_baseresp_transaction");
    }
}

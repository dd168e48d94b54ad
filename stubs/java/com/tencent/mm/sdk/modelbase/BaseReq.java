// Stand-in for the WeChat SDK's com.tencent.mm.sdk.modelbase.BaseReq (SDK not served; not rebuilt).
package com.tencent.mm.sdk.modelbase;

import android.os.Bundle;

/**
 * A request between the app and WeChat. toBundle/fromBundle carry it in an Intent's extras, which
 * IWXAPI.handleIntent reads back.
 */
public abstract class BaseReq {
    /** Extra holding the command type (ConstantsAPI) of the request or response an Intent carries. */
    public static final String KEY_COMMAND_TYPE = "_wxapi_command_type";

    public String transaction;

    public abstract int getType();

    public void toBundle(Bundle bundle) {
        bundle.putInt(KEY_COMMAND_TYPE, getType());
        bundle.putString("_wxapi_basereq_transaction", transaction);
    }

    public void fromBundle(Bundle bundle) {
        transaction = bundle.getString("_wxapi_basereq_transaction");
    }
}
